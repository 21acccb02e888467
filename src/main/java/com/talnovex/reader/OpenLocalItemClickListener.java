package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.BookItem2;

class OpenLocalItemClickListener implements AdapterView.OnItemClickListener {
    final OpenLocalActivity activity;

    OpenLocalItemClickListener(OpenLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (((BookItem2) activity.adapter.getItem(position)).isDirectory) {
            activity.loadDirectory(((BookItem2) activity.adapter.getItem(position)).path);
            return;
        }
        boolean checked = ((BookItem2) activity.adapter.getItem(position)).checked;
        ((BookItem2) activity.adapter.getItem(position)).checked = !checked;
        activity.adapter.notifyDataSetChanged();
    }
}
