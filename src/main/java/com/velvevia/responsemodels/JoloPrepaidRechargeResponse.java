package com.velvevia.responsemodels;

import java.io.Serializable;

/**
 * Model class for response of Jolo Service Prepaid Recharge
 */
public class JoloPrepaidRechargeResponse implements Serializable
{

	public String amount,balance,error,margin,operator,operatorid,orderid,service,status,time,txid;
}
