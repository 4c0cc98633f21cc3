package com.velvevia.responsemodels;

import com.velvevia.model.OfferDescriptionModel;

import java.io.Serializable;

/**
 * Model class for response of Offer Description
 */
public class OfferDescriptionResponse implements Serializable 
{
	public String response_code, response_message;
	public OfferDescriptionModel offer_detail;

}
