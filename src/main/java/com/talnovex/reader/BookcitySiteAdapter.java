/*
 * Binds BookcitySiteItem entries to rows inflated from bookcity_site_item, showing icon, name,
 * author, latest chapter and update time. Child views are looked up once per inflated row and kept
 * in a BookcitySiteViewHolder tag for reuse when rows are recycled.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.model.BookcitySiteItem;

class BookcitySiteAdapter extends ArrayAdapter {
    final BookcitySiteActivity activity;

    BookcitySiteAdapter(BookcitySiteActivity activity, Context context, int resource) {
        super(context, resource);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a row the list could not recycle is inflated; reused rows already carry their
        // holder.
        if (view == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            view = inflater.inflate(R.layout.bookcity_site_item, null);
            BookcitySiteViewHolder holder = new BookcitySiteViewHolder();
            holder.ivBookIcon = (ImageView) view.findViewById(R.id.ivBookIcon);
            holder.tvBookName = (TextView) view.findViewById(R.id.tvBookName);
            holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
            holder.tvLatestChapter = (TextView) view.findViewById(R.id.tvLatestChapter);
            holder.tvUpdatedTime = (TextView) view.findViewById(R.id.tvUpdatedTime);
            view.setTag(holder);
        }
        // Every entry must be a BookcitySiteItem for this cast to hold.
        BookcitySiteItem site = (BookcitySiteItem) getItem(position);
        BookcitySiteViewHolder itemHolder = (BookcitySiteViewHolder) view.getTag();
        activity.imageLoader.loadImage(site.iconUrl, itemHolder.ivBookIcon);
        itemHolder.tvBookName.setText(site.name);
        itemHolder.tvAuthor.setText(activity.getString(R.string.bookcity_item_author, site.author));
        // Author, latest chapter and time are each inserted into their own string resource, so the
        // labels around them come from resources, not the item.
        itemHolder.tvLatestChapter.setText(activity.getString(R.string.bookcity_item_latest_chapter, site.latestChapter));
        itemHolder.tvUpdatedTime.setText(activity.getString(R.string.bookcity_item_updated_time, site.updatedTime));
        return view;
    }
}
