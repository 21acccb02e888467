/*
 * Serves the fragment's prebuilt page views to the pager instead of creating pages; each page view
 * is also its own key object.
 */
package com.talnovex.reader.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The three pages of the book city pager: hot books, categories and rankings, in the order of the
 * fragment's pageViews.
 */
class BookcityPagerAdapter extends PagerAdapter {

    final BookcityFragment fragment;

    BookcityPagerAdapter(BookcityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = fragment.pageViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached: it stays in pageViews and is added back when the pager needs
        // that position again.
        container.removeView((View) object);
    }
}
