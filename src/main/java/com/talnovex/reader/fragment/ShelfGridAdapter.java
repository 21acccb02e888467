/*
 * Fills each bookshelf grid cell from the shelf_grid_item layout, reusing a recycled cell. Each
 * cell gets the cover chosen for its item and the item's name.
 */
package com.talnovex.reader.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.R;
import com.talnovex.reader.model.BookshelfItem;

import java.io.File;

/**
 * Bookshelf cells: the "open local file" entry first, then each book with its own cover file, or a
 * drawn cover picked from the fragment's coverIds by the book id, under its name.
 */
class ShelfGridAdapter extends ArrayAdapter<BookshelfItem> {

    private final LayoutInflater inflater;
    final ShelfFragment fragment;

    ShelfGridAdapter(ShelfFragment fragment, Context context, int itemLayout, LayoutInflater inflater) {
        super(context, itemLayout);
        this.fragment = fragment;
        this.inflater = inflater;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.shelf_grid_item, null);
        }
        BookshelfItem book = getItem(position);
        ImageView cover = (ImageView) v.findViewById(R.id.ivBookIcon);
        // The non-book item gets the directory icon, so its cell never touches cover files.
        if (!book.isBook) {
            cover.setImageResource(R.drawable.directory);
        } else if (book.coverUrl != null && new File(book.coverUrl).exists()) {
            cover.setImageBitmap(BitmapFactory.decodeFile(book.coverUrl));
        } else {
            // The book id picks a drawn cover in turn; for example, with 4 coverIds, id 6 gets
            // coverIds[2].
            cover.setImageResource(fragment.coverIds[book.id % fragment.coverIds.length]);
        }
        ((TextView) v.findViewById(R.id.tvBookName)).setText(book.bookName);
        return v;
    }
}
