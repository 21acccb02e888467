/*
 * Caches a result string per full request URL in private SharedPreferences, and stores its expiry
 * time under the URL plus a suffix key.
 */
package com.caldanex.open.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类Cache
 * 按完整请求地址缓存服务器返回的result,保存到SharedPreferences,在max-age时间内有效
 */
public class Cache {

	private static final String PREFS_NAME = "caldanex_cache";
	private static final String EXPIRES = "#expires";
	private SharedPreferences mPrefs;
	private String mUrl;

	/**
	 * 构造函数
	 * @param context 当前activity的一个实例
	 * @param url 完整请求地址(含参数)
	 */
	public Cache(Context context, String url) {
		this.mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.mUrl = url;
	}

	/**
	 * 获取未过期的缓存,没有或已过期返回""
	 */
	public String getCacheResponse() {
		// A missing expiry reads as 0, which is already in the past, so a URL that was never
		// cached is treated as expired.
		if (mPrefs.getLong(mUrl + EXPIRES, 0) < System.currentTimeMillis()) {
			return "";
		}
		return mPrefs.getString(mUrl, "");
	}

	/**
	 * 保存缓存
	 * @param response result文本
	 * @param maxAge 有效时间(毫秒)
	 */
	public void setCache(String response, long maxAge) {
		// Both keys go into one edit, so the text and its expiry are stored together, and commit
		// writes synchronously.
		mPrefs.edit().putString(mUrl, response)
				.putLong(mUrl + EXPIRES, System.currentTimeMillis() + maxAge).commit();
	}
}
