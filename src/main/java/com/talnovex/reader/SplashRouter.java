/*
 * Picks the screen after the splash by comparing the app's version code with three stored
 * preferences, then finishes the splash.
 */
package com.talnovex.reader;

import android.content.Intent;

import com.talnovex.reader.util.AppUtils;

class SplashRouter implements Runnable {
    final SplashActivity activity;
    
    SplashRouter(SplashActivity splashActivity) {
        activity = splashActivity;
    }
    
    @Override
    public void run() {
        Intent intent = new Intent();
        
        // Missing keys default to 1, so before any are stored every version code of 1 or more goes
        // to MainActivity.
        int latestVersion = activity.prefs.getInt("ec", 1);
        int userExpectedVersion = activity.prefs.getInt("ed", 1);
        int forceVersion = activity.prefs.getInt("ee", 1);
        
        int versionCode = AppUtils.getVersionCode(activity);
        if (versionCode < forceVersion) { // 比强制升级的版本号低，直接升级
            intent.setClass(activity, UpgradeActivity.class);
            intent.putExtra("upgrade", false);
        } else if (versionCode < latestVersion) { // 当前版本号小于最新的版本号
            // E.g. version 5, ee 3, ec 7: with ed 6 the upgrade screen opens with true; with ed 7
            // MainActivity opens.
            if (userExpectedVersion < latestVersion) { // 用户没有忽略升级提示
                intent.setClass(activity, UpgradeActivity.class);
                intent.putExtra("upgrade", true);
            } else { // 用户忽略了当前版本
                intent.setClass(activity, MainActivity.class);
            }
        } else { // 已经是最新的版本
            intent.setClass(activity, MainActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();
    }
}
