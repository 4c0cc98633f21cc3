/*
 * Holds the response code and message with a NotificationListModel list, and its pagination field
 * reuses that same model type.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.NotificationListModel;

import java.util.ArrayList;

public class NotificationServiceResponse 
{
	public String response_code,response_message;
	public ArrayList<NotificationListModel> notification;
	public NotificationListModel pagination;
}
