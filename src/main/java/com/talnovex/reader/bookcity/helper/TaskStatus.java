package com.talnovex.reader.bookcity.helper;

/**
 * Indicates the current status of a {@link BackgroundTask}. Each status is set only once during
 * the lifetime of a task.
 */
public enum TaskStatus {
	/**
	 * The task has not been executed yet.
	 */
	PENDING,
	/**
	 * The task is running.
	 */
	RUNNING,
	/**
	 * onPostExecute or onCancelledWithResult has finished.
	 */
	FINISHED
}
