/*
 * Turns a tap on a shelf cell into navigation. The non-book item opens the local file screen, and
 * a book whose file exists starts ReaderActivity with its path, database id, name and chapter
 * status.
 */
package com.talnovex.reader.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnovex.reader.R;
import com.talnovex.reader.ReaderActivity;
import com.talnovex.reader.model.BookshelfItem;

import java.io.File;

/**
 * The entry opens the local file screen; a book opens in the reader, or a toast says its file is
 * gone.
 */
class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final ShelfFragment fragment;

    ShelfItemClickListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookshelfItem book = fragment.adapter.getItem(position);
        if (!book.isBook) {
            fragment.openLocalFile();
            return;
        }
        // The file is checked before the reader starts, so a deleted or moved file gives a toast
        // and no reader is opened.
        if (book.fileUrl == null || !new File(book.fileUrl).exists()) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.shelf_tip_file_is_missing), Toast.LENGTH_SHORT).show();
            return;
        }
        // The extras ReaderActivity.onCreate reads.
        Intent intent = new Intent(fragment.getActivity(), ReaderActivity.class);
        intent.putExtra("path", book.fileUrl);
        intent.putExtra("dbid", book.id);
        intent.putExtra("book_name", book.bookName);
        intent.putExtra("chapter_status", book.chapterStatus);
        fragment.startActivity(intent);
    }
}
