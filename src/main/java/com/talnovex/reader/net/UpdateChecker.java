/*
 * Checks a server for a newer app version in the background and saves what it offers in the
 * "config" shared preferences. doInBackground calls checkUpdate, which calls requestUpdateInfo to
 * post device details, counters read from the same preferences and an id derived from ANDROID_ID.
 * The reply's "latest" and "force" values then decide what gets saved. AppUtils.markUpdateChecked
 * runs after every reply that parses, whether or not an update was stored.
 */
package com.talnovex.reader.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.talnovex.reader.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker extends AsyncTask<Void, Integer, Void> {

	/**
	 * This Context is kept for the task's lifetime and is used from the background thread.
	 */
	private Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	/**
	 * Returns the raw reply text, or null on any failure. Absent preference keys default to 1,
	 * with "ea" read as an int and "ef" as a long.
	 */
	public static synchronized String requestUpdateInfo(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"config", 0);
			String aid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			int versionCode = AppUtils.getVersionCode(context);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("api", Build.VERSION.SDK_INT);
			jsonObject.put("manufacturer", Build.MANUFACTURER);
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("pkg", context.getPackageName());
			jsonObject.put("access", AppUtils.getAccessType(context));
			jsonObject.put("version", versionCode);
			jsonObject.put("freq", settings.getInt("ea", 1));
			// The id is passed through AppUtils.toUid rather than sent as read.
			jsonObject.put("uid", AppUtils.toUid(aid));
			jsonObject.put("level", settings.getLong("ef", 1));
			jsonObject.put("channel", 7);
			jsonObject.put("flag", AppUtils.getFlag(context));
			StringBuffer sb = new StringBuffer();
			sb.append("http://");
			sb.append("api").append(".");
			sb.append("bookapp").append("reader");
			sb.append(".").append("example");
			// The update endpoint differs from the feedback one only in its script name.
			sb.append("/update/").append("201310").append(".php");
			String json = jsonObject.toString();
			return HttpPoster.postForm("update", sb.toString(), json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null reply does nothing. A reply that is not JSON, or that lacks "latest" or "force",
	 * throws JSONException, so nothing is saved and markUpdateChecked is skipped.
	 */
	protected Void checkUpdate(Void... params) {
		String result = requestUpdateInfo(context);
		if (result != null) {
			try {
				SharedPreferences settings = context.getSharedPreferences(
						"config", 0);
				SharedPreferences.Editor editor = settings.edit();
				JSONObject json = new JSONObject(result);
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_UNINSTALLED_PACKAGES);
				int latest = json.getInt("latest");
				int force = json.getInt("force");
				// Only remember the update when the server offers a newer version
				if (latest > pi.versionCode) {
					editor.putInt("ec", latest);
					editor.putInt("ee", force);
					// "size" and "url" are required once latest is newer. If either is missing,
					// getString throws before commit and none of the four values is written.
					editor.putString("size",
							json.getString("size"));
					editor.putString("url", json.getString("url"));
					// commit writes synchronously, which is acceptable because this code runs off
					// the main thread.
					editor.commit();
				}
				AppUtils.markUpdateChecked(context);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return checkUpdate(params);
	}
}
