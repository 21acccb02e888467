/*
 * Static helpers for building HTTP parameters and checking connectivity; neither keeps any state.
 */
package com.caldanex.open.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 类NetHelpers
 * 网络相关的工具方法
 */
public class NetHelpers {

	/**
	 * 创建带连接超时的HttpParams
	 * @param context 当前activity的一个实例
	 * @param timeout 连接超时(毫秒)
	 */
	public static HttpParams setHttpParams(Context context, int timeout) {
		// Only the connection timeout is set here, in milliseconds.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		return params;
	}

	/**
	 * 判断是否有已连接的网络
	 * @param context 当前activity的一个实例
	 */
	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When getSystemService gives no manager, the device is treated as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network also means offline, and a network that is still connecting returns
		// false.
		return info != null && info.isConnected();
	}
}
