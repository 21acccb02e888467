/*
 * Binds LocalFileItem entries to local_item rows for the file list, reusing recycled rows through
 * a LocalFileHolder kept in the view tag. Checkbox changes go to the activity's shared
 * checkedChangeListener, which finds the item through the position stored in the checkbox tag.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.model.LocalFileItem;

class LocalFileAdapter extends ArrayAdapter {
    final OpenLocalActivity activity;

    LocalFileAdapter(OpenLocalActivity activity, Context context, int resource) {
        super(context, resource);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row is inflated and its child views looked up only once. Recycled views skip this and
        // keep the listener attached here.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.local_item, null);
            final LocalFileHolder holder = new LocalFileHolder();
            holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.name = (TextView) view.findViewById(R.id.tvFileName);
            holder.size = (TextView) view.findViewById(R.id.tvFileSize);
            holder.date = (TextView) view.findViewById(R.id.tvModifiedDate);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
            holder.checkBox.setOnCheckedChangeListener(activity.checkedChangeListener);
            view.setTag(holder);
        }
        LocalFileItem item = (LocalFileItem) getItem(position);
        LocalFileHolder viewHolder = (LocalFileHolder) view.getTag();
        // Directories always get the directory icon; other items map their type code through the
        // activity.
        int iconRes = item.isDirectory ?  R.drawable.directory : activity.getIconRes(item.type);
        viewHolder.icon.setImageResource(iconRes);
        viewHolder.name.setText(item.name);
        viewHolder.size.setText(item.sizeText);
        viewHolder.date.setText(item.dateText);
        // The tag must be set before setChecked. On a recycled row, setChecked can fire the shared
        // listener, which would otherwise write to the row's previous item.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setChecked(item.checked);
        // INVISIBLE rather than GONE keeps the checkbox's space in the row.
        viewHolder.checkBox.setVisibility(item.isDirectory ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
