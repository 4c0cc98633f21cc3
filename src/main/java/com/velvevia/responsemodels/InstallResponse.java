package com.velvevia.responsemodels;

import com.velvevia.model.OfferModel;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for response of Installed Services
 */
public class InstallResponse implements Serializable {
	public String response_code, response_message;
	public List<OfferModel> offers;
}
