/*
 * Parses incoming SMS PDUs and, for any message whose body contains "Velvevia", posts the last
 * four characters of the body as a String event on the default EventBus, where subscribers for
 * String events receive it. Each sender's address is also added to a string that is logged.
 */
package com.velvevia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class SmsReceiver extends BroadcastReceiver {
	private String TAG = SmsReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		String str = "";

		if (bundle != null) {
			// The "pdus" extra holds one raw PDU per message, and each one is parsed on its own.
			Object[] pdus = (Object[]) bundle.get("pdus");
			msgs = new SmsMessage[pdus.length];

			for (int i = 0; i < msgs.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

				str += "SMS from " + msgs[i].getOriginatingAddress();
				str += "\n";
				Log.d(TAG, " str ::: " + str);
				if (msgs[i].getOriginatingAddress() != null) {
					if (msgs[i].getMessageBody() != null) {
						// The match is case-sensitive. For a body ending in "...code 4821", the
						// posted event is "4821".
						if (msgs[i].getMessageBody().contains("Velvevia")) {
							System.out.println("************ getOriginatingAddress ***************" + msgs[i].getOriginatingAddress());
							// The verification code is the last four characters of the message
							String code = msgs[i].getMessageBody().substring(msgs[i].getMessageBody().length() - 4, msgs[i].getMessageBody().length());
							EventBus.getDefault().post(code);
							System.out.println("***************  verification code received ***************");
						}
					}
				}
			}
			Log.d(TAG, str);
		}
	}
}
