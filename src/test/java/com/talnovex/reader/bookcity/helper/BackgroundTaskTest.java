/*
 * Checks the lifecycle of BackgroundTask with Gate, a task that blocks in doInBackground on a
 * latch. The first test holds a task in RUNNING to prove a second execute is refused, then
 * releases it and proves the same after it finishes. The second test cancels one running task and
 * one queued task. It then checks which callback each one gets and what result it carries.
 */
package com.talnovex.reader.bookcity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talnovex.reader.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules the book-city screens rest on: a task runs once (PENDING, RUNNING, FINISHED), and a
 * cancelled one, as the detail screen cancels its loads in onPause, ends in onCancelledWithResult
 * and never in onPostExecute.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

	/** Waits in doInBackground until released (or interrupted) and records its callbacks. */
	static class Gate extends BackgroundTask {
		/**
		 * started is counted down as the background work begins, so a test can wait until the task
		 * is really RUNNING; release lets the work return.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final List<String> calls = new ArrayList<String>();

		@Override
		protected Object doInBackground(Object... params) {
			started.countDown();
			try {
				// The wait is bounded, so a test that never releases still ends within twenty
				// seconds.
				release.await(20, TimeUnit.SECONDS);
				return "done " + params[0];
			} catch (InterruptedException e) {
				// cancel(true) interrupts the waiting thread, and this result is what
				// onCancelledWithResult then receives.
				return "interrupted";
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			calls.add("post " + result);
		}

		@Override
		protected void onCancelledWithResult(Object result) {
			calls.add("cancelled " + result);
		}
	}

	private static void assertRefused(BackgroundTask task, String reason) {
		try {
			// execute must throw before running, so the argument is never seen by doInBackground.
			task.execute(2);
			fail("a second execute was taken");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(reason));
		}
	}

	@Test
	public void taskRunsOnceThroughItsStatuses() throws Exception {
		Gate task = new Gate();
		try {
			assertEquals(TaskStatus.PENDING, task.getStatus());
			task.execute(1);
			assertTrue(task.started.await(20, TimeUnit.SECONDS));
			assertEquals(TaskStatus.RUNNING, task.getStatus());
			assertRefused(task, "already running");
		} finally {
			// Released in finally so the background thread is not left blocked when an assertion
			// above fails.
			task.release.countDown();
		}
		Device.waitFor(() -> task.getStatus() == TaskStatus.FINISHED);
		assertEquals("[post done 1]", task.calls.toString());
		assertRefused(task, "only once");
	}

	@Test
	public void cancelledTaskEndsInOnCancelledOnly() throws Exception {
		Gate running = new Gate();
		Gate queued = new Gate();
		try {
			running.execute(1);
			assertTrue(running.started.await(20, TimeUnit.SECONDS));
			// The default executor is serial: the second task waits unstarted behind the first.
			queued.execute(2);
			assertTrue(queued.cancel(true));
			assertTrue(running.cancel(true));
			Device.waitFor(() -> running.getStatus() == TaskStatus.FINISHED
					&& queued.getStatus() == TaskStatus.FINISHED);
		} finally {
			running.release.countDown();
			queued.release.countDown();
		}
		assertEquals("[cancelled interrupted]", running.calls.toString());
		// The queued task never started, so it is cancelled with a null result and its started
		// latch is still at 1.
		assertEquals("[cancelled null]", queued.calls.toString());
		assertEquals(1, queued.started.getCount());
		assertTrue(running.isCancelled());
	}
}
