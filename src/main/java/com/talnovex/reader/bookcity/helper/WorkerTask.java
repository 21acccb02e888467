package com.talnovex.reader.bookcity.helper;

import java.util.concurrent.Callable;

/**
 * The background half of a {@link BackgroundTask}: a callable that holds the parameters passed
 * to execute.
 */
abstract class WorkerTask implements Callable<Object> {
	
	/**
	 * Set by executeOnExecutor before the task is queued.
	 */
	Object[] params;
}
