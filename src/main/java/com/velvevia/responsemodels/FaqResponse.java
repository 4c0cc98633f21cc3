package com.velvevia.responsemodels;

import com.velvevia.model.FaqListModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class for response of Faq's service
 */
public class FaqResponse implements Serializable{
    public String response_code;
    public String response_message;
    public ArrayList<FaqListModel> faqs;
}
