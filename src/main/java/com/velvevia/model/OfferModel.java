/*
 * Serializable holder of seven public string fields with no behaviour.
 */
package com.velvevia.model;

import java.io.Serializable;

public class OfferModel implements Serializable {

    public String offer_id, offer_name, package_name, type, install_status, uninstalled, data_usage;
}
