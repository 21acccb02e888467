package com.caldanex.open.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * STAND-IN for the Alipay billing client that the Caldanex SDK calls (an outside service, not part
 * of this project). It never takes a payment: pay() reports the payment as not made
 * ("resultStatus={6001}", the user-cancelled code) to the callback and returns false. Nothing lets
 * a payment pass.
 */
public class Alipay {

	private static final String UNPAID = "resultStatus={6001};memo={unpaid: billing stand-in};result={}";
	private Context mContext;

	public Alipay(Context context) {
		this.mContext = context;
	}

	/**
	 * The billing plug-in is "installed", so the pay flow goes on to pay().
	 */
	public boolean detectMobileSP() {
		return true;
	}

	/**
	 * Answers unpaid: sends {@code what} with the unpaid result text to the callback.
	 * @return false, the payment was not made
	 */
	public boolean pay(String orderInfo, Handler callback, int what) {
		callback.sendMessage(Message.obtain(callback, what, UNPAID));
		return false;
	}
}
