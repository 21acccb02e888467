/*
 * Holds a status code and result text that are set once in the constructor; only the text has a
 * getter.
 */
package com.caldanex.open.http;

/**
 * 类Response
 * 一次请求的结果:状态码和result部分的文本
 */
public class Response {

	private int mStatusCode;
	private String mResult;

	public Response(int statusCode, String result) {
		this.mStatusCode = statusCode;
		this.mResult = result;
	}

	public String getResponseAsString() {
		return mResult;
	}
}
