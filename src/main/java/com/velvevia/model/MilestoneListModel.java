/*
 * Plain holder of three public string fields with no behaviour.
 */
package com.velvevia.model;

public class MilestoneListModel {
    public String refer_amount,description,id;
}
