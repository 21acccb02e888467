/*
 * Shows a three-page book store (hot books at page 0, categories at 1, rankings at 2) in a
 * ViewPager, switched by tab labels or by swiping. Each page's data comes from its own background
 * task, which is handed this fragment. The hot page loads once the activity is created. Categories
 * and rankings load the first time their page is selected while their adapter is still empty. The
 * retry button on the network-error layout reloads whichever page is current. The image loader
 * created here is read by HotBookAdapter for row icons, is paused while the hot list flings, and
 * exits early while the fragment is paused.
 */
package com.talnovex.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.BookcityCategoryActivity;
import com.talnovex.reader.BookcityDetailActivity;
import com.talnovex.reader.BookcitySiteActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.bookcity.CategoryTask;
import com.talnovex.reader.bookcity.HotBooksTask;
import com.talnovex.reader.bookcity.TopListTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.bookcity.helper.TaskStatus;
import com.talnovex.reader.model.BookItem;
import com.talnovex.reader.model.BookcityCategory;
import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.model.BookcityRankItem;
import com.talnovex.reader.util.AppUtils;
import com.talnovex.reader.view.PageIndicatorView;

import java.util.ArrayList;

public class BookcityFragment extends Fragment implements OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	public FrameLayout loadingLayout;
	public RelativeLayout networkErrorLayout;
	public ViewPager pager;
	
	/**
	 * Filled in onCreateView in the order hot, category, rank. This is the same 0, 1, 2 order that
	 * loadCurrentTab, onClick and onPageSelected switch on.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	

	private View hotPage = null;
	private View categoryPage = null;
	private View rankPage = null;
	
	public ArrayAdapter<BookItem> hotAdapter;
	public ArrayAdapter<BookcityCategory> categoryAdapter;
	public ArrayAdapter<BookcityRankItem> rankAdapter;
	ImageLoader imageLoader;
	
	private HotBooksTask hotTask;
	private CategoryTask categoryTask;
	private TopListTask rankTask;
	
	/**
	 * Network type 0 counts as no connection. In that case this hides the loading and pager views
	 * and shows the error layout as a side effect, so callers only start a task when it returns
	 * true. It never makes the pager visible again on its own.
	 */
	private boolean hasNetwork() {
		if (AppUtils.getNetworkType(getActivity()) == 0) {
			loadingLayout.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}
	
	/**
	 * Called by the retry button. Pages outside 0 to 2 do nothing.
	 */
	private void loadCurrentTab() {
		switch (pager.getCurrentItem()) {
		case 0:
			loadHotBooks();
			break;
		case 1:
			loadCategories();
			break;
		case 2:
			loadRankings();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts a new task only if none exists yet or the last one is no longer RUNNING. Repeated
	 * retries or lifecycle calls therefore never run two hot-book loads at once. A finished task
	 * is replaced by a fresh instance rather than run again.
	 */
	private void loadHotBooks() {
		if (hotTask == null || hotTask.getStatus() != TaskStatus.RUNNING) {
			if (hasNetwork()) {
				hotTask = new HotBooksTask(this);
				hotTask.execute(1);
			}
		}
	}
	
	/**
	 * Uses the same one-running-task guard as loadHotBooks, here for the category list.
	 */
	private void loadCategories() {
		if (categoryTask == null || categoryTask.getStatus() != TaskStatus.RUNNING) {
			if (hasNetwork()) {
				categoryTask = new CategoryTask(this);
				categoryTask.execute();
			}
		}
	}
	
	/**
	 * Uses the same one-running-task guard as loadHotBooks, here for the ranking list.
	 */
	private void loadRankings() {
		if (rankTask == null || rankTask.getStatus() != TaskStatus.RUNNING) {
			if (hasNetwork()) {
				rankTask = new TopListTask(this);
				rankTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Runs after onCreateView, so loadingLayout, networkErrorLayout and pager, which hasNetwork
	 * touches, are already set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadHotBooks();
	}

	/**
	 * The three tabs only move the pager. Loading for pages 1 and 2 then follows from
	 * onPageSelected. Retry loads the current page without checking whether it already has data.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvHot:
			pager.setCurrentItem(0);
			break;
		case R.id.tvCategory:
			pager.setCurrentItem(1);
			break;
		case R.id.tvRank:
			pager.setCurrentItem(2);
			break;
		case R.id.btnRetry:
			loadCurrentTab();
			break;
		default:
			break;
		}
	}

	/**
	 * The layouts and the pager must be assigned here before any load method runs, because
	 * hasNetwork dereferences all three.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_bookcity, container, false);
		
		//prepare loading bar
		loadingLayout = (FrameLayout) root.findViewById(R.id.flLoading);
		networkErrorLayout = (RelativeLayout) root.findViewById(R.id.rlNetworkError);
		Button retryBtn = (Button) root.findViewById(R.id.btnRetry);
		retryBtn.setOnClickListener(this);
		
		//load thumb cache
		ImageCacheParams cacheParams = new ImageCacheParams(getActivity(), "thumbs");
		cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);
		
		imageLoader = new ImageLoader(getActivity());
		// Must be created before the hot list is shown: HotBookAdapter.getView reads this field
		// for every row.
		imageLoader.setImageCache(getActivity().getSupportFragmentManager(), cacheParams);
			
		
		//prepare tab menu
		TextView hotTab = (TextView) root.findViewById(R.id.tvHot);
		TextView categoryTab = (TextView) root.findViewById(R.id.tvCategory);
		TextView rankTab = (TextView) root.findViewById(R.id.tvRank);
		
		hotTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		rankTab.setOnClickListener(this);
		
		//inflate layouts for page view of view pager
		hotPage = inflater.inflate(R.layout.pager_menu_hot, null);
		categoryPage = inflater.inflate(R.layout.pager_menu_category, null);
		rankPage = inflater.inflate(R.layout.pager_menu_rank, null);
		
		//hot item adapter
		hotAdapter = new HotBookAdapter(this, getActivity(), R.layout.bookcity_general_item, inflater);
		ListView lvHot = (ListView) hotPage.findViewById(R.id.lvHot);
		lvHot.setAdapter(hotAdapter);
		// Only the hot list gets the scroll listener, since only its rows load images through
		// imageLoader.
		lvHot.setOnScrollListener(this);
		lvHot.setOnItemClickListener(this);
		//category item adapter
		categoryAdapter = new CategoryAdapter(this, getActivity(), R.layout.bookcity_category_item, inflater);
		ListView lvCategory = (ListView) categoryPage.findViewById(R.id.lvCategory);
		lvCategory.setAdapter(categoryAdapter);
		lvCategory.setOnItemClickListener(this);
		//rank item adapter
		rankAdapter = new RankAdapter(this, getActivity(), R.layout.bookcity_rank_item, inflater);
		ListView lvRank = (ListView) rankPage.findViewById(R.id.lvRank);
		lvRank.setAdapter(rankAdapter);
		// All three lists share one item-click handler, which tells them apart by list id.
		lvRank.setOnItemClickListener(this);
		
		//set page adapter
		pageViews.clear();
		pageViews.add(hotPage);
		pageViews.add(categoryPage);
		pageViews.add(rankPage);
		pager = (ViewPager) root.findViewById(R.id.vpContainer);
		pager.setAdapter(new BookcityPagerAdapter(this));
		pager.setCurrentItem(0);
		
		//set tab menu
		PageIndicatorView tabMenu = (PageIndicatorView) root.findViewById(R.id.pivIndicator);
		tabMenu.setViewPager(pager);
		// Page changes reach onPageSelected through the indicator, which is bound to the pager
		// just above.
		tabMenu.setOnPageChangeListener(this);
		
		return root;
	}

	public void onDestroy() {
		super.onDestroy();
		// Releases the image cache opened in onCreateView. The loader must not be used after this.
		imageLoader.closeCache();
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
		case R.id.lvHot: {
			BookItem book = hotAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), BookcityDetailActivity.class);
			// The detail item is built from the list entry's icon, name, author and id, with null
			// as its first argument.
			BookcityDetailItem item = new BookcityDetailItem(null, book.iconUrl, book.name, book.author, book.id);
			intent.putExtra("book", item);
			startActivity(intent);
			break;
		}
		case R.id.lvCategory: {
			BookcityCategory category = categoryAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), BookcityCategoryActivity.class);
			intent.putExtra("category", category.name);
			intent.putExtra("cid", category.cid);
			startActivity(intent);
			break;
		}
		case R.id.lvRank: {
			Intent intent = new Intent(getActivity(), BookcitySiteActivity.class);
			intent.putExtra("site", (Parcelable) rankAdapter.getItem(position));
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Page 0 is never reloaded here because onActivityCreated already loads it. Pages 1 and 2
	 * fetch only while their adapter has 0 items. A page that has already filled is not fetched
	 * again on later visits.
	 */
	@Override
	public void onPageSelected(int page) {
		switch (page) {
		case 1:
			if (categoryAdapter.getCount() == 0) {
				loadCategories();
			}
			break;
		case 2:
			if (rankAdapter.getCount() == 0) {
				loadRankings();
			}
			break;
		default:
			break;
		}
		
	}

	public void onPause() {
		super.onPause();
		//pause loader while onPause() invoked
		imageLoader.setExitTasksEarly(true);
		// onResume clears the exit flag again, so loading resumes when the fragment returns.
		imageLoader.flushCache();
	}

	public void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Image work is paused only during SCROLL_STATE_FLING. Idle and touch-scroll states both
	 * resume it, so icons fill in once the fling slows to a drag or stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			imageLoader.setPauseWork(true);
		} else {
			imageLoader.setPauseWork(false);
		}
	}
}
