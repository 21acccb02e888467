/*
 * Upgrade prompt screen with two modes, chosen by the intent's "upgrade" extra. Upgrade mode
 * offers downloading a new package or ignoring the update, while the other mode shows an expired
 * notice with only an exit button. The "config" shared preferences supply the download "url" and
 * the "size" shown in the tip. The stored "ee" and "ec" values decide whether the user may go on
 * to MainActivity. In expired mode the OK button first switches the screen to upgrade mode; in
 * upgrade mode it starts an ApkDownloadTask, which is cancelled when the activity pauses.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.util.AppUtils;

public class UpgradeActivity
  extends Activity
  implements View.OnClickListener
{
  /**
   * Holds the started ApkDownloadTask so that onPause can cancel it.
   */
  private AsyncTask downloadTask;
  /**
   * Set on the first OK tap in upgrade mode, so further taps do not start a second task.
   */
  boolean downloading;
  private RelativeLayout cancelLayout;
  private LinearLayout downloadLayout;
  TextView downloadText;
  private RelativeLayout ignoreLayout;
  ProgressBar progressBar;
  private RelativeLayout okLayout;
  private SharedPreferences prefs;
  private TextView tipsView;
  private TextView cancelView;
  private boolean upgradeMode;
  
  /**
   * A new task is created on each call, since an AsyncTask instance can be executed only once.
   */
  private synchronized void startDownload(String url)
  {
    this.downloadTask = new ApkDownloadTask(this);
    this.downloadTask.execute(new String[] { url });
  }
  
  /**
   * Switches the one layout between its upgrade and expired forms. The download and ignore rows
   * show only in upgrade mode, and the cancel label reads later or exit to match.
   */
  private void showUpgradeState(boolean upgrade)
  {
    if (upgrade)
    {
      this.cancelView.setText(getString(R.string.upgrade_later));
      this.downloadLayout.setVisibility(View.VISIBLE);
      this.ignoreLayout.setVisibility(View.VISIBLE);
      this.tipsView.setText(getString(R.string.upgrade_feature_tips, new Object[] { this.prefs.getString("size", "") }));
      setTitle(getString(R.string.title_upgrade));
      return;
    }
    this.cancelView.setText(getString(R.string.upgrade_exit));
    this.downloadLayout.setVisibility(View.GONE);
    this.ignoreLayout.setVisibility(View.GONE);
    this.tipsView.setText(getString(R.string.upgrade_expired_tips));
    setTitle(getString(R.string.title_expired));
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The installed version code is compared with the stored "ee" value. For example, with ee 5
    // and version 6, cancel opens MainActivity; with ee 6, it only finishes.
    int i = AppUtils.getVersionCode(this);
    switch (paramView.getId())
    {
    case R.id.rlCancel: 
      // Only go on to the main screen while this version is above the stored "ee" value
      if (this.prefs.getInt("ee", 0) < i)
      {
        startActivity(new Intent(this, MainActivity.class));
      }
      finish();
      break;
    case R.id.rlOK: 
      if (this.upgradeMode)
      {
        if (!this.downloading)
        {
          this.downloading = true;
          String url = this.prefs.getString("url", null);
          if (url != null) {
            startDownload(url);
          }
        }
        break;
      }
      // In expired mode the first OK tap only switches the screen to upgrade mode, and a second
      // tap starts the download.
      this.upgradeMode = true;
      showUpgradeState(true);
      break;
    case R.id.rlIgnore: 
      // Ignore acts only under the same version check as cancel. It copies "ec" (default 1) into
      // "ed" in the same config preferences before opening MainActivity.
      if (this.prefs.getInt("ee", 0) < i)
      {
        getSharedPreferences("config", 0).edit().putInt("ed", this.prefs.getInt("ec", 1)).commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent localIntent = getIntent();
    if (localIntent == null) {
      finish();
      return;
    }
    this.prefs = getSharedPreferences("config", 0);
    // When the extra is missing, the screen defaults to upgrade mode.
    this.upgradeMode = localIntent.getBooleanExtra("upgrade", true);
    Window window = getWindow();
    // The window feature must be requested before setContentView. It is Window.FEATURE_LEFT_ICON,
    // whose drawable is set just after.
    window.requestFeature(Window.FEATURE_LEFT_ICON);
    setContentView(R.layout.activity_upgrade);
    window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, this.upgradeMode ? R.drawable.download : R.drawable.info);
    this.downloadLayout = ((LinearLayout)findViewById(R.id.llDownload));
    this.downloadText = ((TextView)findViewById(R.id.tvDownload));
    this.cancelView = ((TextView)findViewById(R.id.tvCancel));
    this.progressBar = ((ProgressBar)findViewById(R.id.pbDownload));
    // The bar shows progress as a percent from 0 to 100.
    this.progressBar.setMax(100);
    this.tipsView = ((TextView)findViewById(R.id.tvTips));
    this.okLayout = ((RelativeLayout)findViewById(R.id.rlOK));
    this.okLayout.setOnClickListener(this);
    this.ignoreLayout = ((RelativeLayout)findViewById(R.id.rlIgnore));
    this.ignoreLayout.setOnClickListener(this);
    this.cancelLayout = ((RelativeLayout)findViewById(R.id.rlCancel));
    this.cancelLayout.setOnClickListener(this);
    this.downloading = false;
    showUpgradeState(this.upgradeMode);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is swallowed on this screen
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onPause()
  {
    // Only a task that is still running is cancelled, with interruption allowed; a finished task
    // or one never started is left alone.
    if ((this.downloadTask != null) && (this.downloadTask.getStatus() == AsyncTask.Status.RUNNING)) {
      this.downloadTask.cancel(true);
    }
    super.onPause();
  }
}
