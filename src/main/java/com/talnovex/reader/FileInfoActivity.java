/*
 * Shows the name, size, modification time and full path of the file in the "file_path" extra. It
 * also shows whether BookDao already has a book for that path. The OK button's listener receives
 * this activity.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.util.AppUtils;

import java.io.File;

public class FileInfoActivity extends Activity {

    /**
     * Fills the fields only when the file can be read; otherwise the layout's own texts remain.
     * The import flag picks both the label and its color: green when BookDao has the path, red
     * when it does not.
     */
    private void showFileInfo(String path) {
        File file = new File(path);
        if (file.canRead()) {
            ((TextView) findViewById(R.id.tvFileName))
                    .setText(FileUtils.getFileName(path));
            ((TextView) findViewById(R.id.tvFileSize)).setText(AppUtils
                    .formatSize(file.length()));
            ((TextView) findViewById(R.id.tvModifiedDate)).setText(AppUtils
                    .formatDate(file.lastModified()));
            ((TextView) findViewById(R.id.tvFullPath)).setText(path);

            boolean isImported = BookDao.getInstance(this).hasBookByFileUrl(
                    path);
            TextView view = (TextView) findViewById(R.id.tvIsImported);
            view.setText(getString(isImported ? R.string.local_imported
                    : R.string.local_not_imported));
            view.setTextColor(getResources().getColor(
                    isImported ? R.color.green : R.color.red));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The feature is requested before setContentView and the icon is set after it.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_local_fileinfo);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.info);

        findViewById(R.id.rlOK).setOnClickListener(new FileInfoCloseClickListener(this));

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        String path = intent.getStringExtra("file_path");
        // Without a path there is no lookup, and the layout stays unfilled.
        if (path != null) {
            showFileInfo(path);
        }
    }

}
