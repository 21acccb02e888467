/*
 * A started, unbound service that runs one update check per start command and stops itself when
 * that check finishes.
 */
package com.talnovex.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnovex.reader.net.UpdateChecker;

/**
 * Started by MainActivity: asks the update server off the main thread through UpdateChecker,
 * which stores what it offers, and stops when the check is over.
 */
public class UpgradeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new UpdateChecker(this) {
            @Override
            protected void onPostExecute(Void result) {
                stopSelf();
            }
        }.execute();
        // Not sticky: if the system kills the process, the service is not restarted, so a lost
        // check waits for the next start.
        return START_NOT_STICKY;
    }
}
