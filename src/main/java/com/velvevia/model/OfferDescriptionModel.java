/*
 * Plain holder of many public string fields plus two ImageModel references that may be null when
 * unset.
 */
package com.velvevia.model;

public class OfferDescriptionModel {

    public String id,ammount,title,description,download_reward,register_reward,data_reward,download_status,register_status,
    data_status,offer_description,short_desc,retention_reward,retention_status,sum,package_name;
    public ImageModel banner,image;
}
