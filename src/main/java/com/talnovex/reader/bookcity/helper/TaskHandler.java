/*
 * Delivers task messages on the handler's thread. Code 1 finishes the task with the single result
 * sent by postResult, and code 2 passes the whole payload to onProgressUpdate.
 */
package com.talnovex.reader.bookcity.helper;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {

	@Override
    public void handleMessage(Message msg) {
        TaskMessage result = (TaskMessage) msg.obj;
        switch (msg.what) {
            case 1: // RESULT
                result.task.finish(result.params[0]);
                break;
            case 2: // PROGRESS
                result.task.onProgressUpdate(result.params);
                break;
            default:
                break;
        }
    }
}
