/*
 * Serializable holder of three public string fields with no behaviour.
 */
package com.velvevia.model;

import java.io.Serializable;

public class DeviceModel implements Serializable{

	public String device_id, devise_type, devise_token;
}
