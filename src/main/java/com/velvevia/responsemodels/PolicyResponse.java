/*
 * Serializable holder for balance, reward, code and link strings, a PolicyModel of terms, and the
 * ga_id and imsi_no values.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.PolicyModel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PolicyResponse implements Serializable
{	
	public String ga_id,imsi_no,response_code,response_message,ammount_bal_reward;
	public String ammount_balnce;
	public String refer_reward,chain_reward;
	public PolicyModel terms;
	public String verification_code,refer_link, link;
}
