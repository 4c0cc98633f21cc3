package com.velvevia.responsemodels;

import com.velvevia.model.OccupationIncomeModel;

import java.util.List;

/**
 * Model class for response of Occupation's service
 */
public class OccupationIncomeResponse 
{
	public String response_code,response_message;
	public List<OccupationIncomeModel> income_list;
	public List<OccupationIncomeModel> occupation_list;
}
