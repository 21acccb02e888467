/*
 * Wraps an HTTP entity so its content is read through gzip decompression; all behaviour comes from
 * the httpclient superclass.
 */
package com.caldanex.open.util;

import org.apache.http.HttpEntity;

/**
 * 类GzipDecompressingEntity
 * 解压gzip响应体,交给httpclient的同名实现
 */
public class GzipDecompressingEntity extends org.apache.http.client.entity.GzipDecompressingEntity {

	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}
}
