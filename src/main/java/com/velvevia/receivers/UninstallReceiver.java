/*
 * Records a removed package by appending its name to the comma-separated "uninstalled_apps"
 * preference, which MyAlarmService later reports and clears.
 */
package com.velvevia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvevia.utils.CommonUtils;

public class UninstallReceiver extends BroadcastReceiver {

	private String TAG = UninstallReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String installedApp = CommonUtils.getStringPreferences(context, "uninstalled_apps");
		String packageName = intent.getData().toString();
		// Intent data arrives as "package:a.b", and removing the scheme leaves "a.b".
		if (packageName.contains("package:")) {
			packageName = packageName.replace("package:", "");
			Log.e(TAG, "packageName : " + packageName);
		}
		// Packages already listed are skipped. Otherwise a stored "a.b" plus "c.d" becomes
		// "a.b,c.d".
		if (!CommonUtils.getUninstalledApps(context).contains(packageName)) {
			CommonUtils.savePreferencesString(context, "uninstalled_apps", installedApp + "," + packageName);
		}
	}
}
