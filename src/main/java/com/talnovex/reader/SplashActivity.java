/*
 * Shows the splash layout, counts launches under key "ea" in the "config" preferences, and hands
 * over to SplashRouter after a delay. When the count is 0 it also starts ShelfInitTask, runs
 * AppUtils.initOnFirstLaunch and waits 6 seconds; otherwise it waits 2 seconds.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.talnovex.reader.util.AppUtils;

public class SplashActivity extends Activity {
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private long delayMillis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_splash);
	    prefs = getSharedPreferences("config", MODE_PRIVATE);
	    prefsEditor = getSharedPreferences("config", MODE_PRIVATE).edit();
	    
		int launchCount = prefs.getInt("ea", 0);

        if (launchCount == 0) {
            runInitTask();
            initAppData();

            delayMillis = 6 * 1000;
        } else {
            delayMillis = 2 * 1 * 1000;
        }

        // Written with commit before the delay starts, so a first launch stores 1 even if the
        // splash is left early.
        prefsEditor.putInt("ea", launchCount + 1).commit();

        // 延迟时间后，跳转页面
     
        new Handler().postDelayed(new SplashRouter(this), delayMillis);
	}
	private void initAppData() {
        AppUtils.initOnFirstLaunch(this);
    }
	private synchronized void runInitTask() {
        new ShelfInitTask(this).execute();
    }
}
