package com.talnovex.reader;

import android.widget.AbsListView;

class BookcityListScrollListener implements AbsListView.OnScrollListener {
    final BookcityListActivity activity;
    
    BookcityListScrollListener(BookcityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount >= 20
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            activity.loadBooks(activity.item.categoryId, activity.item.secondCategoryId, totalItemCount+1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) activity.imageLoader.setPauseWork(true);
        else activity.imageLoader.setPauseWork(false);
    }
}
