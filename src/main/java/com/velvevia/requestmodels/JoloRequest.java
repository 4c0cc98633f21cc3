package com.velvevia.requestmodels;

/**
 * Used for request of Jolo Service
 */
public class JoloRequest {

	public String ga_id, imsi_no, type, url;
}
