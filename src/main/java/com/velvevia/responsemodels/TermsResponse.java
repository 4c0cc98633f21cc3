/*
 * Holds the code, message and phone number, a TermsModel, an int wallet value and a nested
 * JoloPrepaidRechargeResponse result.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.TermsModel;

import java.io.Serializable;

public class TermsResponse implements Serializable
{
	public String response_code, response_message,phone_number;
	public TermsModel terms;
	public int wallet;
	public JoloPrepaidRechargeResponse result;
}
