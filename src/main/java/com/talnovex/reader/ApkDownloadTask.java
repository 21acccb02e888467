/*
 * Downloads the APK at the given URL into the private file temp.apk on a worker thread and shows
 * whole-number percentages on the UpgradeActivity's progress bar and label. AsyncTask orders the
 * steps: onPreExecute sets the label, doInBackground streams the file and publishes progress to
 * the UI thread, and onPostExecute passes the result to onDownloadFinished, which installs the
 * file and closes the activity.
 */
package com.talnovex.reader;

import android.content.Context;
import android.os.AsyncTask;

import com.talnovex.reader.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {
    final UpgradeActivity activity;
    
    ApkDownloadTask(UpgradeActivity upgradeActivity) {
        activity = upgradeActivity;
    }
    
    @Override
    protected Boolean doInBackground(String... strings) {
        if (activity.getFileStreamPath("temp.apk").exists()) activity.deleteFile("temp.apk"); // 删除本地文件
        
        try {
            URL url = new URL(strings[0]);
            URLConnection conn = url.openConnection();
            conn.connect();
            // Content length is -1 when the server sends none; the percent calculation below then
            // reports 0 throughout.
            int totalLength = conn.getContentLength();
            InputStream in = new BufferedInputStream(url.openStream(), 8192);
            
            OutputStream out = activity.openFileOutput("temp.apk", Context.MODE_WORLD_READABLE);
            
            byte buf[] = new byte[40*1024];
            int downLength = 0;
            int percent = 0;
            while (true) {
                int length = in.read(buf);
                // Cancellation is checked once per buffer; after a cancel AsyncTask calls
                // onCancelled rather than onPostExecute, so this method's return value is ignored.
                if (length == -1 || isCancelled()) {
                    break; // 下载完毕或者下载被中断
                }
                
                downLength += length;
                out.write(buf, 0, length);
                
                // The product is taken in long so files past about 21 MB cannot overflow int; e.g.
                // 50,000 of 200,000 bytes gives 5,000,000 / 200,000 = 25.
                percent = totalLength > 0 ? (int) (downLength * 100L / totalLength) : 0;
                publishProgress(percent);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            // Any URL or I/O failure reports false, which leaves the activity open with only its
            // downloading flag cleared.
            return false;
        }
        
        return true;
    }

    @Override
    protected void onCancelled() {
        activity.downloading = false;
        
        super.onCancelled();
    }

    protected void onDownloadFinished(Boolean downloaded) {
        activity.downloading = false;
        
        try {
            if (downloaded) {
                // The path is rebuilt from getFilesDir because openFileOutput wrote temp.apk
                // there.
                String filename = activity.getFilesDir().getPath() + File.separator + "temp.apk";
                AppUtils.prepareApkFile(activity, filename);
                AppUtils.installApk(activity, filename);
                activity.finish();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        onDownloadFinished(downloaded);
    }

    @Override
    protected void onPreExecute() {
        activity.downloadText.setText(activity.getString(R.string.upgrade_downloading));
        
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... percents) {
        updateProgress(percents);
    }

    protected void updateProgress(Integer... percents) {
        activity.progressBar.setProgress(percents[0]);
        activity.downloadText.setText(String.format("%d %%", percents[0]));
    }
}
