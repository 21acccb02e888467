/*
 * Requests more search results when the final row is visible and pauses image loading while the
 * list is flung.
 */
package com.talnovex.reader;

import android.widget.AbsListView;

class BookcitySearchScrollListener implements AbsListView.OnScrollListener {
    final BookcitySearchActivity activity;
    // The offset asked for last: the relayout after a page arrives calls onScroll again, and an
    // end already asked for is not asked again.
    private int requested;
    
    BookcitySearchScrollListener(BookcitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs at least 20 rows and the last one on screen; the offset passed is the row count
        // plus one, e.g. 40 rows gives 41, and each offset is requested once.
        if (totalItemCount >= 20
                && (firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount + 1 > requested) {
            requested = totalItemCount + 1;
            activity.loadSearchResults(totalItemCount+1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) activity.imageLoader.setPauseWork(true);
        else activity.imageLoader.setPauseWork(false);
    }
}
