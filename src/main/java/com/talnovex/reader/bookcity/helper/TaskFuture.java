/*
 * Wraps a task's worker so that, when the future completes, is cancelled or fails, its
 * BackgroundTask is told through postResultIfNotInvoked.
 */
package com.talnovex.reader.bookcity.helper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs the worker of a {@link BackgroundTask} and, when done, hands the result on to it if the
 * worker did not post it itself.
 */
class TaskFuture extends FutureTask<Object> {
	
	private final BackgroundTask task;

	TaskFuture(BackgroundTask task, WorkerTask worker) {
		super(worker);
		this.task = task;
	}

	@Override
	protected void done() {
		try {
			// done runs once the future is complete, so get returns at once instead of blocking.
			task.postResultIfNotInvoked(get());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			// An exception thrown by doInBackground is rethrown on the worker thread.
			throw new RuntimeException("An error occurred while executing doInBackground()",
					e.getCause());
		} catch (CancellationException e) {
			// A task cancelled before it started still gets onCancelledWithResult(null).
			task.postResultIfNotInvoked(null);
		}
	}
}
