/*
 * Holds the imsi_no and ga_id strings together with a User object.
 */
package com.velvevia.requestmodels;

import com.velvevia.webservices.User;

public class LoginUserRequest
{
	public String imsi_no, ga_id;
	public User user;
}
