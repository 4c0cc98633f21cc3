/*
 * Receives the install referral broadcast, takes its "referrer" extra and saves it in preferences
 * under "referer_id", logging both the value received and the value read back after saving.
 */
package com.velvevia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvevia.utils.CommonUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {

	private String TAG = InstallReferrerReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e(TAG, "******************* InstallReferrerReceiver *******************");
		String referrer = intent.getStringExtra("referrer");
		Log.e(TAG, "*********PROTECH_MIND* referrer ********" + referrer + "=============");
		// An absent or empty referrer leaves any earlier stored referer_id unchanged.
		if (referrer != null && referrer.length() > 0) {
			CommonUtils.savePreferencesString(context, "referer_id", referrer);
			Log.e(TAG, "*********PRE_REFERER_ID ********" + CommonUtils.getPreferences(context, "referer_id") + "=============");
		}
	}
}
