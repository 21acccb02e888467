/*
 * Handles the result of a recharge. When the result string shows the success status, it retries
 * the original purchase through Caldanex.pay and passes a successful reply to callbackAfterPay.
 * Any other outcome reaches the caller's handler.
 */
package com.caldanex.open;

import android.os.Handler;
import android.os.Message;

import com.caldanex.open.model.CaldanexException;

import org.json.JSONObject;

/**
 * 类RetryPayHandler
 * 充值的结果:充值成功后重新支付并调用callbackAfterPay;否则把支付宝的结果交给调用者的Handler
 */
public class RetryPayHandler extends Handler {

	private static final String SUCCESS = "resultStatus={9000}";	//支付宝的支付成功状态
	private String mType;
	private int mBookId;
	private Long mId;
	private String mVersion;
	private Handler mHandler;

	/**
	 * 构造函数
	 * @param type 支付类型,例如chapter
	 * @param bookId 书的id
	 * @param id 章节id
	 * @param version 版本
	 * @param handler 调用者的Handler
	 */
	public RetryPayHandler(String type, int bookId, Long id, String version, Handler handler) {
		super(handler.getLooper());
		this.mType = type;
		this.mBookId = bookId;
		this.mId = id;
		this.mVersion = version;
		this.mHandler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only a String result that contains the success status triggers the retry.
		if (msg.obj instanceof String && ((String) msg.obj).contains(SUCCESS)) {
			try {
				JSONObject result = Caldanex.pay(mType, mBookId, mId, mVersion);
				// A reply without status "success" is not treated as an error, so it falls through
				// to forwarding the original recharge message.
				if ("success".equals(result.optString("status"))) {
					Caldanex.callbackAfterPay(mHandler, result, mVersion);
					return;
				}
			} catch (CaldanexException e) {
				// A failed retry is reported with what 0 and the exception as obj.
				mHandler.sendMessage(Message.obtain(mHandler, 0, e));
				return;
			}
		}
		mHandler.sendMessage(Message.obtain(msg));
	}
}
