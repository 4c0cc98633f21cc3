/*
 * Public string fields, a float dob and a nested ImageModel.
 */
package com.velvevia.model;

public class UserModel {

	public String name, email,gender, occupation, income, carrier,
			country,city, state,marital_status;
	public float dob;
	public ImageModel picture;
}
