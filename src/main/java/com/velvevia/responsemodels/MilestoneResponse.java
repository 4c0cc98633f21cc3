package com.velvevia.responsemodels;

/**
 * Model class for response of Milestone Service
 */
public class MilestoneResponse {
    public String id, content;
}
