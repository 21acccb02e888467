/*
 * Marks the task invoked, then runs doInBackground at background priority with the stored params,
 * and posts and returns the result.
 */
package com.talnovex.reader.bookcity.helper;

import android.os.Process;

class WorkerCallable extends WorkerTask {
    final BackgroundTask owner;

    WorkerCallable(BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        owner.mTaskInvoked.set(true);

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.postResult(owner.doInBackground(params));
    }
}
