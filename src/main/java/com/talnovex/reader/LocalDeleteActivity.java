/*
 * Asks whether to delete the file named by the "file_path" extra, with the file's name in the
 * title. The outcome is reported as the activity result.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnovex.reader.storage.FileUtils;

import java.io.File;

public class LocalDeleteActivity extends Activity implements View.OnClickListener {

    private String filePath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlCancel:
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.rlDelete:
            boolean result = new File(filePath).delete();
            // RESULT_OK is set only when File.delete returned true, so a caller sees a failed
            // delete as a cancel.
            setResult(result ? RESULT_OK : RESULT_CANCELED);
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_local_delete);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.delete);

        findViewById(R.id.rlCancel).setOnClickListener(this);
        findViewById(R.id.rlDelete).setOnClickListener(this);

        Intent intent = getIntent();
        // Without an intent or a path there is nothing to delete, and the screen closes.
        if (intent == null) {
            finish();
        } else {
            filePath = intent.getStringExtra("file_path");
            if (filePath == null) {
                finish();
            } else {
                // The title shows the name part of the path through the local_delete_with format
                // string.
                String nameOnly = FileUtils.getFileName(filePath);
                ((TextView) findViewById(R.id.tvTitle)).setText(String.format(
                        getResources().getString(R.string.local_delete_with),
                        nameOnly));
            }
        }
    }
}
