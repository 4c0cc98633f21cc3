/*
 * Serializable holder of three public string fields with no behaviour.
 */
package com.velvevia.model;

import java.io.Serializable;

public class WalletDetailModel implements Serializable {

	public String offer_id;
	public String advertiser_id;
	public String ammout;
}
