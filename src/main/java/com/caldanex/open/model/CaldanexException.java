/*
 * A checked exception that carries an error text and a status code, which stays -1 unless a
 * constructor supplies one.
 */
package com.caldanex.open.model;

/**
 * 类CaldanexException
 * SDK调用出错时抛出的异常,带有错误信息和服务器返回的状态码
 */
public class CaldanexException extends Exception {

	private int mStatusCode = -1;			//状态码,-1表示未知
	private String mError;					//错误信息

	public CaldanexException(String error) {
		super(error);
		this.mError = error;
	}

	public CaldanexException(String error, int statusCode) {
		super(error);
		this.mError = error;
		this.mStatusCode = statusCode;
	}

	public CaldanexException(String error, Throwable cause, int statusCode) {
		super(error, cause);
		this.mError = error;
		this.mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * Returns the same text that was passed to super as the message.
	 */
	public String getError() {
		return mError;
	}
}
