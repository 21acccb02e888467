/*
 * Collects free-text feedback and sends it through FeedbackSendTask. The submit button trims the
 * text and rejects anything shorter than 4 characters with a status message; otherwise it starts
 * the task. The submitting flag blocks further submits once one has started.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.reader.util.AppUtils;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private EditText contentEdit;
    TextView statusView;
    /**
     * Guards onClick against a second submit. This class clears it only when the text is too
     * short.
     */
    boolean submitting;

    private synchronized void submitFeedback(String content) {
        FeedbackSendTask feedbackSendTask = new FeedbackSendTask(this);
        feedbackSendTask.execute(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlCancel:
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.rlSubmit:
            if (!submitting) {
                submitting = true;

                String text = contentEdit.getText().toString();
                text = text.trim();
                // The length is counted after trimming. "  ab  " becomes "ab", which has 2
                // characters and is rejected, while "abcd" passes.
                if (text.length() < 4) {
                    AppUtils.hideSoftKeyboard(this, contentEdit);
                    statusView.setText(getString(R.string.settings_feedback_is_too_less));
                    // Cleared so the user can edit the text and submit again.
                    submitting = false;
                    break;
                }

                submitFeedback(text);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The feature is requested before setContentView and the icon is set after it, as the
        // window requires.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_settings_feedback);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.feedback);

        findViewById(R.id.rlCancel).setOnClickListener(this);
        findViewById(R.id.rlSubmit).setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.etContent);
        contentEdit.requestFocus();
        statusView = (TextView) findViewById(R.id.tvStatus);
        statusView.requestFocus();
    }
}
