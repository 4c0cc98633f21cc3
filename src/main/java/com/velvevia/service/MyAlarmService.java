/*
 * Started service that, while a stored access token exists, fetches offers from INSTALL_APP and
 * marks each offer with install state and per-app traffic. It then reports the marked offers to
 * CHECK_INSTALL and DATA_USES. Control runs from onStartCommand to installAppService to
 * getDataUsages. The two report calls are started back to back without waiting, so their replies
 * may arrive in either order.
 */
package com.velvevia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.IBinder;
import android.util.Log;

import com.velvevia.model.OfferModel;
import com.velvevia.responsemodels.InstallResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyAlarmService extends Service {
	/**
	 * Set to the service itself in onStartCommand. The check-install callback and getDataUsages
	 * read it, so both depend on onStartCommand having run first.
	 */
	Context mContext;
	String TAG = MyAlarmService.class.getSimpleName();

	public MyAlarmService() {
	}

	@Override
	public void onCreate() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and only runs when started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext = this;
		// A missing or empty token skips all network work for this start.
		if (mContext != null && CommonUtils.getPreferences(mContext, "access_token") != null && CommonUtils.getPreferences(mContext, "access_token").length() >= 1) {
			installAppService();

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private void installAppService() {
		final String accessToken = CommonUtils.getPreferences(getApplicationContext(), "access_token");

		Log.e(TAG, "Url Install Ap: : " + RequestURL.INSTALL_APP);

		// Sends the token in the ACCESSTOKEN header and parses the reply into InstallResponse. The
		// callback checks only the response object.
		Ion.with(getApplicationContext()).load(RequestURL.INSTALL_APP).setHeader("ACCESSTOKEN", accessToken).as(new TypeToken<InstallResponse>() {
		}).setCallback(new FutureCallback<InstallResponse>() {
			@Override
			public void onCompleted(Exception e, final InstallResponse response) {
				try {
					String jsonInline = new Gson().toJson(response, InstallResponse.class);
					Log.e(TAG, "InstallResponse response " + jsonInline);
				} catch (Exception ex) {
					ex.printStackTrace();

				}

				// Proceeds only when response_code is "200", compared case-insensitively as a
				// string, and the offer list is not empty.
				if (response != null && response.response_code != null && response.response_code.equalsIgnoreCase("200")) {

					if (response.offers != null && response.offers.size() > 0) {

						List<OfferModel> getDataUsages = getDataUsages(response.offers);

						// Removes duplicates as judged by OfferModel's equals and hashCode. The
						// HashSet does not keep order, so offers may be sent in a different order
						// than they were received.
						HashSet<OfferModel> hashSet = new HashSet(getDataUsages);

						// The new InstallResponse carries only offers. Its code and message stay
						// null, which Gson leaves out by default, so each request body holds just
						// the offers array.
						InstallResponse responses = new InstallResponse();
						List<OfferModel> offerModels = new ArrayList<>(hashSet);
						responses.offers = offerModels;
						checkInstallService(responses);
						dataUsesService(responses);
						Log.e(TAG, "response content" + response.response_message);
					}
				}
			}
		});
	}

	/**
	 * Sends the marked offers as JSON to DATA_USES with the access token. The reply is only logged
	 * and nothing is stored.
	 */
	final void dataUsesService(InstallResponse installedList) {

		final String accessToken = CommonUtils.getPreferences(getApplicationContext(), "access_token");

		Gson gson = new Gson();
		JsonObject jsonObject = gson.toJsonTree(installedList).getAsJsonObject();

		Log.e(TAG, " request of  data usage " + new Gson().toJson(jsonObject));

		Log.e(TAG, "Url Data Uses : " + RequestURL.DATA_USES);

		Ion.with(getApplicationContext()).load(RequestURL.DATA_USES).setHeader("ACCESSTOKEN", accessToken).setJsonObjectBody(jsonObject).as(new TypeToken<InstallResponse>() {
		}).setCallback(new FutureCallback<InstallResponse>() {
			@Override
			public void onCompleted(Exception e, final InstallResponse response) {

				try {
					String jsonInline = new Gson().toJson(response, InstallResponse.class);
					Log.e(TAG, "response data usage" + jsonInline);
				} catch (Exception ex) {
					ex.printStackTrace();

				}
				if (response != null && response.response_code != null && response.response_code.equalsIgnoreCase("200")) {
				}

			}

		});

	}

	/**
	 * Sends the same offer JSON to CHECK_INSTALL. A "200" reply empties uninstalled_apps, so
	 * UninstallReceiver starts a fresh list afterwards.
	 */
	final void checkInstallService(InstallResponse installedList) {

		final String accessToken = CommonUtils.getPreferences(getApplicationContext(), "access_token");

		Gson gson = new Gson();
		JsonObject jsonObject = gson.toJsonTree(installedList).getAsJsonObject();

		Log.e(TAG, " request of checkInstall " + new Gson().toJson(jsonObject));

		Log.e(TAG, "Url Check Install : " + RequestURL.CHECK_INSTALL);

		Ion.with(getApplicationContext()).load(RequestURL.CHECK_INSTALL).setHeader("ACCESSTOKEN", accessToken).setJsonObjectBody(jsonObject).as(new TypeToken<InstallResponse>() {
		}).setCallback(new FutureCallback<InstallResponse>() {
			@Override
			public void onCompleted(Exception e, final InstallResponse response) {

				try {
					String jsonInline = new Gson().toJson(response, InstallResponse.class);
					Log.e(TAG, " response of checkInstall Service " + jsonInline);
				} catch (Exception ex) {
					ex.printStackTrace();

				}
				if (response != null && response.response_code != null && response.response_code.equalsIgnoreCase("200")) {

					CommonUtils.savePreferencesString(mContext, "uninstalled_apps", "");
				}

			}

		});

	}

	/**
	 * Fills each offer's data_usage, install_status and uninstalled fields from the installed
	 * apps, TrafficStats and the stored removed packages. It edits the given list in place and
	 * returns it, and offers that match nothing keep their server values.
	 */
	final List<OfferModel> getDataUsages(List<OfferModel> list) {

		PackageManager pm = getPackageManager();
		int uid;
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {

			uid = packageInfo.uid;
			String package_name = packageInfo.packageName;
			ApplicationInfo ai = null;
			try {
				ai = pm.getApplicationInfo(package_name, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			String appname = pm.getApplicationLabel(ai).toString();
			if (appname != null) {
				appname.trim();
			}

			// Traffic in megabytes
			double downLoad = (double) TrafficStats.getUidRxBytes(uid) / (1024 * 1024);
			// Example: 3,145,728 bytes received and 1,048,576 bytes sent give 3.0 + 1.0 = 4.0,
			// stored as "4.0". Apps that share a uid all get that uid's total.
			double upLoad = (double) TrafficStats.getUidTxBytes(uid) / (1024 * 1024);
			double total = downLoad + upLoad;

			// Only the first offer whose trimmed package name equals this app's package is updated
			// before the break, so later offers with the same package keep their server values.
			for (int i = 0; i < list.size(); i++) {
				System.out.print("IF offers" + list.size());

				if (null != list.get(i)) {
					if (null != list.get(i).offer_name) {
						list.get(i).offer_name.trim();
					}

					// An offer without a package name is compared as "-1", which matches no
					// installed package, so it is skipped.
					String packageName = (null != list.get(i).package_name) ? list.get(i).package_name.trim() : "-1";

					if (package_name.equals(packageName)) {
						System.out.print("IFtrue***************");
						Log.e(TAG, "total data usage : " + total);
						list.get(i).data_usage = total + "";
						list.get(i).install_status = "true";
						list.get(i).uninstalled = "false";
						break;
					}
				}
			}

		}
		Log.e(TAG, "getUninstalledApps : " + CommonUtils.getUninstalledApps(mContext));
		ArrayList<String> uninstalledAppsList = CommonUtils.getUninstalledApps(mContext);
		// This pass runs after the installed-app pass and overrides it. Every offer whose
		// untrimmed package_name equals a recorded removed package is set to uninstalled "true",
		// with install_status also "true".
		if (uninstalledAppsList != null && uninstalledAppsList.size() > 0) {
			for (String packName : uninstalledAppsList) {
				for (OfferModel offerModel : list) {
					if (packName.equals(offerModel.package_name)) {
						offerModel.uninstalled = "true";
						offerModel.install_status = "true";
					}
				}
			}
		}
		return list;
	}
}
