/*
 * Static helpers. JSON parsing turns JSONException into CaldanexException. Device identifier
 * lookups fail with CaldanexException when the value is missing or the service call throws. One
 * shared progress dialog is set by showProgress and dismissed by closeProgress.
 */
package com.caldanex.open.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.caldanex.open.model.CaldanexException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类Util
 * JSON转换、设备信息和进度框的工具方法
 */
public class Util {

	/**
	 * Only one dialog is tracked, and a second showProgress replaces the reference without
	 * dismissing the first dialog.
	 */
	private static ProgressDialog mProgress;		//当前显示的进度框

	public static JSONObject stringToJSONObject(String str) throws CaldanexException {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			// Parse errors get status -1 and keep the JSONException as the cause.
			throw new CaldanexException("JSONException occurs in stringToJSONObject method!", e, -1);
		}
	}

	public static JSONArray stringToJSONArray(String str) throws CaldanexException {
		try {
			return new JSONArray(str);
		} catch (JSONException e) {
			throw new CaldanexException("JSONException occurs in stringToJSONArray method!", e, -1);
		}
	}

	/**
	 * 获取IMSI,不可用时抛出CaldanexException
	 */
	public static String getIMSI(Context context) throws CaldanexException {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			// This exception is checked, so the RuntimeException catch below does not rewrap it.
			if (imsi == null || "".equals(imsi)) {
				throw new CaldanexException("IMSI is not available!");
			}
			return imsi;
		} catch (RuntimeException e) {
			throw new CaldanexException("IMSI is not available, be sure set READ_PHONE_STATE permission!", e, -1);
		}
	}

	/**
	 * 获取本机号码,不可用时抛出CaldanexException
	 */
	public static String getPhoneNumber(Context context) throws CaldanexException {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			if (number == null || "".equals(number)) {
				throw new CaldanexException("Phone number is not available!");
			}
			return number;
		} catch (RuntimeException e) {
			throw new CaldanexException("Phone number is not available, be sure set READ_PHONE_STATE permission!", e, -1);
		}
	}

	/**
	 * 获取MAC地址,不可用时抛出CaldanexException
	 */
	public static String getMacAddress(Context context) throws CaldanexException {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			// A null WifiInfo is treated like a missing address.
			String mac = info == null ? null : info.getMacAddress();
			if (mac == null || "".equals(mac)) {
				throw new CaldanexException("MAC address is not available!");
			}
			return mac;
		} catch (RuntimeException e) {
			throw new CaldanexException("MAC address is not available, be sure set ACCESS_WIFI_STATE permission!", e, -1);
		}
	}

	public static void showProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
		mProgress = ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void closeProgress() {
		// Does nothing when no dialog is shown or the dialog was already dismissed, and the
		// reference is cleared in every case.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		mProgress = null;
	}
}
