/*
 * Queues runnables and passes them to the shared thread pool one at a time, so they run in
 * submission order and never overlap.
 */
package com.talnovex.reader.bookcity.helper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * An {@link Executor} that runs its tasks one after another on
 * {@link BackgroundTask#THREAD_POOL_EXECUTOR}.
 */
class SerialExecutor implements Executor {
	
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	/**
	 * The task handed to the pool and not finished yet, or null when none is running.
	 */
	private Runnable active;

	@Override
	public synchronized void execute(final Runnable r) {
		tasks.offer(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					// Each finished task, even one that threw, hands the pool the next queued one.
					scheduleNext();
				}
			}
		});
		// The chain is started only when nothing is active; otherwise the running task's finally
		// block picks this one up.
		if (active == null) {
			scheduleNext();
		}
	}

	protected synchronized void scheduleNext() {
		if ((active = tasks.poll()) != null) {
			BackgroundTask.THREAD_POOL_EXECUTOR.execute(active);
		}
	}
}
