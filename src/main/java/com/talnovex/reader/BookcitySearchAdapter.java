/*
 * Binds BookcitySearchItem results to rows inflated from bookcity_general_item, with the row's
 * child views cached once in a BookcitySearchViewHolder set as its tag and reused whenever the
 * list recycles the row.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.model.BookcitySearchItem;

class BookcitySearchAdapter extends ArrayAdapter {
    final BookcitySearchActivity activity;
    
    BookcitySearchAdapter(BookcitySearchActivity activity, Context context, int resource) {
        super(context, resource);
        
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so one is inflated and its
        // lookups are done here once.
        if (convertView==null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.bookcity_general_item, null);
            
            BookcitySearchViewHolder holder = new BookcitySearchViewHolder();
            holder.ivBookIcon = (ImageView) convertView.findViewById(R.id.ivBookIcon);
            holder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            convertView.setTag(holder);
        }
        
        // The adapter must hold only BookcitySearchItem objects; anything else fails this cast.
        BookcitySearchItem book = (BookcitySearchItem) getItem(position);
        BookcitySearchViewHolder holder = (BookcitySearchViewHolder) convertView.getTag();
        activity.imageLoader.loadImage(book.iconUrl, holder.ivBookIcon);
        holder.tvBookName.setText(book.name);
        // The author passes through a format string resource, so the label around it comes from
        // resources while the name comes from the item.
        holder.tvAuthor.setText(activity.getString(R.string.bookcity_item_author, book.author));
        holder.tvDescription.setText(book.description);
        
        return convertView;
    }
}
