/*
 * Plain holder of public string and int fields with no logic, constructors or validation.
 */
package com.velvevia.model;

public class HistoryListModel {

	public String offer_name, register_time, download_time,data_usage_time,retention_time,
			timeLocal,typeLocal;
	public int register_amount, download_amount,data_usage_amount,retention_amount,amountLocal;
}
