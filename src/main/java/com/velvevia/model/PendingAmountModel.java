/*
 * Plain holder of ten public string fields with no behaviour.
 */
package com.velvevia.model;

public class PendingAmountModel {

    public String offer_id, install_date, offer_name,offer_image,register_reward,register_msg,retention_reward,retention_msg,
    data_reward,data_msg;
}
