/*
 * Renames one book on the shelf. onCreate fills the field from the "book_name" extra and keeps
 * "book_id" from the intent. Save trims the name, rejects an empty one with a toast, calls
 * updateBookName, and reports success or failure. It then finishes with RESULT_OK whatever the
 * update returned; Cancel finishes with RESULT_CANCELED.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.util.AppUtils;

public class ShelfRenameActivity extends Activity implements View.OnClickListener {
    private EditText nameInput;

    /**
     * -1 when the intent has no "book_id" extra; the value is passed to updateBookName as it is.
     */
    private int bookId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSave:
                String bookTitle = nameInput.getText().toString();
                if (bookTitle != null) {
                    bookTitle = bookTitle.trim();
                    // For example, "  " trims to "", so the field is marked, a toast is shown and
                    // the screen stays open.
                    if (bookTitle.length() < 1) {
                        AppUtils.markInvalidInput(this, nameInput);

                        Toast.makeText(this, getString(R.string.shelf_rename_tip_book_name_too_less), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    BookDao bookDao = BookDao.getInstance(this);
                    boolean result = bookDao.updateBookName(bookId, bookTitle);

                    Toast.makeText(this, getString(result
                            ? R.string.shelf_rename_tip_rename_success : R.string.shelf_rename_tip_rename_failed),
                            Toast.LENGTH_SHORT).show();

                    // RESULT_OK is set even when updateBookName returned false; only the toast
                    // tells the two cases apart.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.rlCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The window feature has to be requested before setContentView.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_shelf_rename);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.rename);

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlCancel);
        rl.setOnClickListener(this);

        rl = (RelativeLayout)findViewById(R.id.rlSave);
        rl.setOnClickListener(this);

        nameInput = (EditText)findViewById(R.id.etBookName);
        nameInput.requestFocus();

        Intent intent = getIntent();
        if (intent != null) {
            String bookName = intent.getStringExtra("book_name");
            if (bookName != null) {
                nameInput.setText(bookName);
            }

            bookId = intent.getIntExtra("book_id", -1);
        }
    }
}
