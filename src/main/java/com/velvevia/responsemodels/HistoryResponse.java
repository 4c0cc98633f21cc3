package com.velvevia.responsemodels;

import com.velvevia.model.HistoryListModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class for response of History service
 */
public class HistoryResponse implements Serializable{

    public String response_code, response_message;
    public ArrayList<HistoryListModel> histroy;
}
