/*
 * Wallet data: response status, user and amount fields as strings (current_wallet, ammount,
 * redeem_ammount, approve_ammount), plus a list of WalletDetailModel entries.
 */
package com.velvevia.responsemodels;

import com.velvevia.model.WalletDetailModel;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for response of Wallet service
 */
public class WalletResponse implements Serializable{
    public String response_code, response_message, user_id, phone, current_wallet;
    public List<WalletDetailModel> detail;
    public String ga_id;
    public String imsi_no, ammount,redeem_ammount,approve_ammount,phone_number;
}
