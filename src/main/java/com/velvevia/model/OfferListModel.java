/*
 * Plain holder of six public string fields with no behaviour.
 */
package com.velvevia.model;

public class OfferListModel {

    public String id, package_name, title, sum, short_desc, image1;
}
