/*
 * Serializable data holder for user identity, device, profile and referral fields, all public
 * strings except the DeviceModel in devise.
 */
package com.velvevia.requestmodels;

import com.velvevia.model.DeviceModel;

import java.io.Serializable;

public class LoginRequest implements Serializable
{
	public String imsi_no, ga_id, name, marital_status, gender, dob, device_id;
	public String email,phone_number,content,city,income,occupation,category;
	public String user_id,password,password_confirmation,picture;
	public String offer_id;
	public String referer_id,os_version,os_name,imei_no;
	public DeviceModel devise;
}
