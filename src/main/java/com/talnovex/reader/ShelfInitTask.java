/*
 * Calls ResourceInstaller.installResource for R.raw.hlm, named hlm.txt, on a worker thread;
 * onPreExecute runs first on the UI thread and shows a long toast, and no work follows completion.
 */
package com.talnovex.reader;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talnovex.reader.reading.ResourceInstaller;

class ShelfInitTask extends AsyncTask<Void, Void, Void> {
    final SplashActivity activity;
    
    ShelfInitTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }
    
    @Override
    protected Void doInBackground(Void... unused) {
        ResourceInstaller.installResource(activity, R.raw.hlm, "hlm.txt", "红楼梦", "hlm.png", "曹雪芹");
        return null;
    }
    
    @Override
    protected void onPreExecute() {
        Toast.makeText(activity, activity.getString(R.string.splash_init_shelf), Toast.LENGTH_LONG).show();
        
        super.onPreExecute();
    }
}
