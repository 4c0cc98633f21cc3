/*
 * Three public string fields; numeric values are kept as text.
 */
package com.velvevia.model;

public class PaginationModel {

    public String page_no, max_page_no, total_no_records;
}
