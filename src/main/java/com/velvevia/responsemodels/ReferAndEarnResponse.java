package com.velvevia.responsemodels;

/**
 *  Model class for response of Refer and Earn Service
 */
public class ReferAndEarnResponse {
	public String response_code,	response_message, url;
}
