/*
 * Forwards a payment result to the caller's handler, on the caller's looper, after closing the
 * shared progress dialog.
 */
package com.caldanex.open;

import android.os.Handler;
import android.os.Message;

import com.caldanex.open.util.Util;

/**
 * 类PayCallback
 * 接收支付宝的支付结果,关闭充值进度框,把结果交给调用者的Handler
 */
public class PayCallback extends Handler {

	private Handler mHandler;

	/**
	 * 构造函数
	 * @param handler 调用者的Handler
	 */
	public PayCallback(Handler handler) {
		super(handler.getLooper());
		this.mHandler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		Util.closeProgress();
		// A copy is sent because the looper recycles msg once handleMessage returns.
		mHandler.sendMessage(Message.obtain(msg));
	}
}
