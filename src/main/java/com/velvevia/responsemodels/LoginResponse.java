/*
 * Serializable holder of response status, user, token and account-flag fields, all as strings.
 */
package com.velvevia.responsemodels;

import java.io.Serializable;

public class LoginResponse implements Serializable
{
	public String response_code, response_message, status,user_id,access_token,is_new_user,is_verify,have_completed_profile,url;
}
