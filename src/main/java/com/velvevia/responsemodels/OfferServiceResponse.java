/*
 * Holds a string response code and message, a PaginationModel for paging, and the list of
 * OfferListModel items, all as public fields assigned directly.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.OfferListModel;
import com.velvevia.model.PaginationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class for response of Offers Service
 */
public class OfferServiceResponse implements Serializable 
{
	public String response_code;
	public String response_message;
	public PaginationModel pagination;
	public ArrayList<OfferListModel> offers_list;
}
