/*
 * Holds the response code and message, plus a list of MilestoneResponse items.
 */
package com.velvevia.responsemodels;

import java.util.ArrayList;

public class MilestoneServiceResponse {
    public String response_code,
            response_message;
    public ArrayList<MilestoneResponse> milestone_list;
}
