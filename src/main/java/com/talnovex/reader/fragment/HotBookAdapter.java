/*
 * Fills each hot-book row with a cover icon, title, formatted author line and description. It
 * reuses rows through a HotBookViewHolder stored in the row's tag. Icons are fetched through the
 * owning fragment's image loader, which that fragment pauses during flings and while it is paused.
 */
package com.talnovex.reader.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.R;
import com.talnovex.reader.model.BookItem;

class HotBookAdapter extends ArrayAdapter<BookItem> {

    private final LayoutInflater inflater;
    final BookcityFragment fragment;

    HotBookAdapter(BookcityFragment fragment, Context context, int itemLayout, LayoutInflater inflater) {
        super(context, itemLayout);
        this.fragment = fragment;
        this.inflater = inflater;
    }

    /**
     * Inflation and the four findViewById lookups happen only for new rows. Recycled rows skip
     * straight to binding.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        HotBookViewHolder holder = null;

        if (v == null) {
            v = inflater.inflate(R.layout.bookcity_general_item, null);
            holder = new HotBookViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.ivBookIcon);
            holder.bookName = (TextView) v.findViewById(R.id.tvBookName);
            holder.author = (TextView) v.findViewById(R.id.tvAuthor);
            holder.description = (TextView) v.findViewById(R.id.tvDescription);
            v.setTag(holder);
        }
        BookItem book = getItem(position);
        holder = (HotBookViewHolder) v.getTag();
        //use loader to display the book icon
        fragment.imageLoader.loadImage(book.iconUrl, holder.icon);
        holder.bookName.setText(book.name);
        // The author line comes from the bookcity_item_author string resource used as a format
        // pattern, with book.author as its single argument.
        holder.author.setText(String.format(fragment.getString(R.string.bookcity_item_author), book.author));
        holder.description.setText(book.description);
        return v;
    }
}
