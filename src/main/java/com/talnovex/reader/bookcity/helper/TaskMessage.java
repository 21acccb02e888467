/*
 * Carries a task and its payload. A result message holds the result at index 0.
 */
package com.talnovex.reader.bookcity.helper;

/**
 * 任务及其结果或进度数据
 */
class TaskMessage {
	
	final BackgroundTask task;
	final Object[] params;

	TaskMessage(BackgroundTask task, Object... params) {
		this.task = task;
		this.params = params;
	}
}
