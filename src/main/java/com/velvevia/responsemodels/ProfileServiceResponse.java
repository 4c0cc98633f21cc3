/*
 * Serializable response that carries a code and message string with a single UserModel.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.UserModel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProfileServiceResponse implements Serializable
{
	public String response_code,response_message;
	public UserModel user;
}
