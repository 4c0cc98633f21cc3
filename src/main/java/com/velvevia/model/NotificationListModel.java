/*
 * Plain holder of public string fields plus one int field.
 */
package com.velvevia.model;

public class NotificationListModel {

    public String id, messeage, page_no, max_page_no, total_no_records,time;
    public int starImage;
}
