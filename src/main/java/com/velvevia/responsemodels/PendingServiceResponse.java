/*
 * Holds the response code, message and total_ammount as strings, with a per-item
 * PendingAmountModel list.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.PendingAmountModel;

import java.util.ArrayList;

public class PendingServiceResponse 
{
	public String response_code,
	response_message,total_ammount;
	public ArrayList<PendingAmountModel> pending_amount;
}
