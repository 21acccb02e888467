/*
 * Shows each ranking entry's site name as one text row, reusing rows through a RankViewHolder kept
 * in the row's tag. The row layout is always bookcity_rank_item, whatever layout id was passed to
 * the constructor.
 */
package com.talnovex.reader.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.R;
import com.talnovex.reader.model.BookcityRankItem;

class RankAdapter extends ArrayAdapter<BookcityRankItem> {

    private final LayoutInflater inflater;
    final BookcityFragment fragment;

    RankAdapter(BookcityFragment fragment, Context context, int itemLayout, LayoutInflater inflater) {
        super(context, itemLayout);
        this.fragment = fragment;
        this.inflater = inflater;
    }

    /**
     * A row is inflated only when convertView is null. Recycled rows are rebound from the holder
     * in their tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        RankViewHolder holder = null;

        if (v == null) {
            v = inflater.inflate(R.layout.bookcity_rank_item, null);
            holder = new RankViewHolder();
            holder.siteName = (TextView) v.findViewById(R.id.tvSiteName);
            v.setTag(holder);
        }
        BookcityRankItem site = getItem(position);
        holder = (RankViewHolder) v.getTag();
        holder.siteName.setText(site.name);
        return v;
    }
}
