/*
 * Loads the next page of the site list when its last row shows and pauses image loading while the
 * list flings.
 */
package com.talnovex.reader;

import android.widget.AbsListView;

class BookcitySiteScrollListener implements AbsListView.OnScrollListener {
    final BookcitySiteActivity activity;
    // The offset asked for last: the relayout after a page arrives calls onScroll again, and an
    // end already asked for is not asked again.
    private int requested;
    
    BookcitySiteScrollListener(BookcitySiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount >= 20
                && firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount + 1 > requested) {
            requested = totalItemCount + 1;
            // With no site chosen, id 1 is used; e.g. 20 rows with the last visible calls
            // loadSite(1, 21) when site is null.
            activity.loadSite(activity.site!=null ? activity.site.id : 1, totalItemCount+1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than a fling, including idle, resumes image loading.
        if (scrollState == SCROLL_STATE_FLING) activity.imageLoader.setPauseWork(true);
        else activity.imageLoader.setPauseWork(false);
    }
}
