/*
 * Renames the file in the "file_path" extra. onCreate splits the file name into a base name, shown
 * for editing, and an extension, shown in a disabled field, so only the base name can change. Save
 * rejects an empty name and builds the new path in the same directory with the stored extension.
 * It finishes with RESULT_OK only when File.renameTo succeeds; on failure a toast appears and the
 * screen stays open.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.util.AppUtils;

import java.io.File;

public class LocalRenameActivity extends Activity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText extensionEdit;
    private String filePath;
    /**
     * Set from the name part of filePath in onCreate and shown in nameEdit. Save reads the edited
     * text rather than this field.
     */
    private String baseName;
    /**
     * Set from the name part of filePath in onCreate. Save appends it unchanged, with a dot only
     * when it is non-empty.
     */
    private String extension;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlCancel:
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.rlSave:
            String value = nameEdit.getText().toString();
            if (value != null) {
                // An empty name is refused before any file work. Names made only of spaces are not
                // trimmed, so they pass this test.
                if (value.length() < 1) {
                    AppUtils.hideSoftKeyboard(this, nameEdit);
                    Toast.makeText(
                            this,
                            getString(R.string.local_rename_tip_file_name_is_null),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                File from = new File(filePath);
                StringBuffer toBuffer = new StringBuffer();
                // The new path is built from the parent of filePath, the new name, "." and the
                // stored extension, if any. For example, "/sd/books/a.txt" renamed to "b" gives
                // "/sd/books/b.txt".
                toBuffer.append(FileUtils.getParentDir(filePath))
                        .append(File.separator).append(value)
                        .append(extension.length() > 0 ? "." : "")
                        .append(extension);
                // renameTo returns false on failure instead of throwing, so the toast is the only
                // signal, and the user can try another name.
                if (from.renameTo(new File(toBuffer.toString()))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(
                            this,
                            getString(R.string.local_rename_tip_file_name_is_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_local_rename);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.rename);

        findViewById(R.id.rlCancel).setOnClickListener(this);
        findViewById(R.id.rlSave).setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.etFileName);
        nameEdit.requestFocus();
        extensionEdit = (EditText) findViewById(R.id.etFileExt);
        // Disabled so the extension cannot be edited. onClick uses the stored extension field, not
        // this view.
        extensionEdit.setEnabled(false);

        Intent intent = getIntent();
        // Without an intent or a path there is nothing to rename, and the screen closes.
        if (intent == null) {
            finish();
        } else {
            filePath = intent.getStringExtra("file_path");
            if (filePath == null) {
                finish();
            } else {
                String nameOnly = FileUtils.getFileName(filePath);
                baseName = FileUtils.stripExtension(nameOnly);
                extension = FileUtils.getExtension(nameOnly);

                nameEdit.setText(baseName);
                extensionEdit.setText(extension);
            }
        }
    }
}
