/*
 * Sends the feedback text in the background through FeedbackSender and reports the reply on
 * FeedbackActivity's status view. The activity's submitting flag is cleared both on completion and
 * on cancellation. A reply containing "success" shows a toast and closes the screen. A null reply
 * or any other reply shows the failure message.
 */
package com.talnovex.reader;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talnovex.reader.net.FeedbackSender;

class FeedbackSendTask
  extends AsyncTask<String, Void, String>
{
  final FeedbackActivity activity;
  
  FeedbackSendTask(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Only the first argument is used, so execute must be called with at least one string.
   */
  protected String sendFeedback(String... params)
  {
    return FeedbackSender.sendFeedback(this.activity, params[0]);
  }
  
  @Override
  protected String doInBackground(String... params)
  {
    return sendFeedback(params);
  }
  
  @Override
  protected void onCancelled()
  {
    this.activity.submitting = false;
    super.onCancelled();
  }
  
  protected void onFeedbackResult(String reply)
  {
    this.activity.submitting = false;
    if (reply == null) {
      this.activity.statusView.setText(this.activity.getString(R.string.settings_feedback_failed));
    } else if (reply.indexOf("success") != -1) {
      Toast.makeText(this.activity, this.activity.getString(R.string.settings_feedback_success), Toast.LENGTH_SHORT).show();
      this.activity.finish();
    } else if (reply.indexOf("failed") != -1) {
      this.activity.statusView.setText(this.activity.getString(R.string.settings_feedback_failed));
    } else {
      this.activity.statusView.setText(this.activity.getString(R.string.settings_feedback_failed));
    }
  }
  
  @Override
  protected void onPostExecute(String reply)
  {
    onFeedbackResult(reply);
  }
  
  @Override
  protected void onPreExecute()
  {
    this.activity.statusView.setText(this.activity.getString(R.string.settings_feedback_sending));
    super.onPreExecute();
  }
}
