package com.talnovex.reader.bookcity.helper;

import android.os.Message;

import com.talnovex.reader.util.AppUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask enables proper and easy use of the UI thread. This class allows to
 * perform background operations and publish results on the UI thread without
 * having to manipulate threads and/or handlers.
 */
public abstract class BackgroundTask {
	
	private static final ThreadFactory sThreadFactory = new NamedThreadFactory();
	/**
	 * With 5 core threads, tasks queue here up to 10. Beyond that threads grow to 128, and when
	 * those are busy with a full queue the oldest queued task is silently dropped.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);
	
	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
                    sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
	
    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order.  This serialization is global to a particular process.
     */
    public static final Executor SERIAL_EXECUTOR = AppUtils.useSerialExecutor()
    		? new SerialExecutor() : Executors.newSingleThreadExecutor(sThreadFactory);
    
    /**
     * A fixed thread pool {@link Executor} with two threads.
     */
    public static final Executor IMAGE_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);
    
    /**
     * The handler binds to the Looper of the thread that loads this class. That thread must be the
     * UI thread for callbacks to run there.
     */
    private static final TaskHandler sHandler = new TaskHandler();

    /**
     * This defaults to the serial executor, so execute() runs tasks one after another.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * volatile, because the worker and UI threads read it without locking.
     */
    private volatile TaskStatus mStatus = TaskStatus.PENDING;
    
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * The worker sets this when call() starts. It is package-visible so WorkerCallable can write
     * it and postResultIfNotInvoked can read it.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final WorkerTask mWorker;
    private final FutureTask mFuture;
    
    /**
     * Creates a new asynchronous task.
     */
    public BackgroundTask() {
        // The worker and future are created once per task, which is why a task can execute only
        // once.
        mWorker = new WorkerCallable(this);
        mFuture = new TaskFuture(this, mWorker);
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final TaskStatus getStatus() {
        return mStatus;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #executeOnExecutor}
     * by the caller of this task.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see BackgroundTask #onPreExecute()
     * @see BackgroundTask #onPostExecute
     */
    protected abstract Object doInBackground(Object... params);

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see BackgroundTask #onPostExecute
     * @see BackgroundTask #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     *
     * @see BackgroundTask #onPreExecute
     * @see BackgroundTask #doInBackground
     * @see BackgroundTask #onCancelledWithResult(Object) 
     */
    protected void onPostExecute(Object result) {
    }

    /**
     * Runs on the UI thread when a progress message for this task is handled.
     *
     * @param values The values indicating progress.
     *
     * @see BackgroundTask #doInBackground
     */
    protected void onProgressUpdate(Object... values) {
    }

    /**
     * <p>Applications should preferably override {@link #onCancelledWithResult(Object)}.
     * This method is invoked by the default implementation of
     * {@link #onCancelledWithResult(Object)}.</p>
     *
     * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.</p>
     *
     * @see #onCancelledWithResult(Object) 
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.</p>
     *
     * <p>The default implementation simply invokes {@link #onCancelled()} and
     * ignores the result. If you write your own implementation, do not call
     * {@code super.onCancelledWithResult(result)}.</p>
     *
     * @param result The result, if any, computed in
     *               {@link #doInBackground(Object[])}, can be null
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelledWithResult(Object result) {
        onCancelled();
    }

    /**
     * Returns {@code true} if this task was cancelled before it completed
     * normally. If you are calling {@link #cancel(boolean)} on the task,
     * the value returned by this method should be checked periodically from
     * {@link #doInBackground(Object[])} to end the task as soon as possible.
     *
     * @return {@code true} if task was cancelled before it completed
     *
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * <p>Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when {@code cancel} is called,
     * this task should never run. If the task has already started,
     * then the {@code mayInterruptIfRunning} parameter determines
     * whether the thread executing this task should be interrupted in
     * an attempt to stop the task.</p>
     *
     * <p>Calling this method will result in {@link #onCancelledWithResult(Object)} being
     * invoked on the UI thread after {@link #doInBackground(Object[])}
     * returns. Calling this method guarantees that {@link #onPostExecute(Object)}
     * is never invoked. After invoking this method, you should check the
     * value returned by {@link #isCancelled()} periodically from
     * {@link #doInBackground(Object[])} to finish the task as early as
     * possible.</p>
     *
     * @param mayInterruptIfRunning {@code true} if the thread executing this
     *        task should be interrupted; otherwise, in-progress tasks are allowed
     *        to complete.
     *
     * @return {@code false} if the task could not be cancelled, 
     *         typically because it has already completed normally;
     *         {@code true} otherwise
     *
     * @see #isCancelled()
     * @see #onCancelledWithResult(Object)
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling the future, so finish() reports cancellation even if
        // doInBackground completes meanwhile.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Executes the task on the default {@link Executor}, which is
     * {@link #SERIAL_EXECUTOR}.
     * Method must be invoked on the UI thread.
     *
     * @param params The parameters of the task.
     *
     * @return This instance of BackgroundTask.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link TaskStatus#RUNNING} or {@link TaskStatus#FINISHED}.
     *
     */
    public final BackgroundTask execute(Object... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * Executes the task using the specified executor. Method
     * must be invoked on the UI thread.
     *
     * @param exec The executor to use.  {@link #THREAD_POOL_EXECUTOR} is available as a
     *              convenient process-wide thread pool for tasks that are loosely coupled.
     * @param params The parameters of the task.
     *
     * @return This instance of BackgroundTask.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link TaskStatus#RUNNING} or {@link TaskStatus#FINISHED}.
     * 
     */
    public final BackgroundTask executeOnExecutor(Executor exec, Object... params) {
        // Only a PENDING task may start. RUNNING and FINISHED throw, so each instance runs at most
        // once.
        if (mStatus != TaskStatus.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Status changes before onPreExecute, so calling execute again from inside it throws.
        mStatus = TaskStatus.RUNNING;

        // This runs on the calling thread before the work is queued, so UI prepared here is in
        // place before doInBackground starts.
        onPreExecute();

        // params is set before queueing, and the executor hand-off makes it visible to the worker
        // thread.
        mWorker.params = params;
        exec.execute(mFuture);

        return this;
    }
    
    /**
     * It posts only if the worker never flagged itself as started. A worker that ran has already
     * posted its own result.
     */
    void postResultIfNotInvoked(Object result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }
    
    Object postResult(Object result) {
        // What-code 1 is the result message, which TaskHandler routes to finish() on the handler's
        // thread.
        Message message = sHandler.obtainMessage(1, new TaskMessage(this, result));
        message.sendToTarget();
        return result;
    }
    
    /**
     * Exactly one of onCancelledWithResult or onPostExecute runs, and FINISHED is set only after
     * it returns.
     */
    final void finish(Object result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        mStatus = TaskStatus.FINISHED;
    }
    
}
