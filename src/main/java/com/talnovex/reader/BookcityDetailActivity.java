/*
 * Shows one book's details from the BookcityDetailItem passed in the "book" extra, with an intro
 * tab, a comments tab, a download popup, a contents button and an ad banner. onCreate fills the
 * header views from the item, starts a BookDetailTask for the book id and loads the cover through
 * the image loader; comments are fetched only when their tab is opened. The download button opens
 * a popup of download sources, but only after checks on parsed, the SD card and the source
 * adapter. onPause cancels running tasks, and onResume restarts a cancelled detail load.
 */
package com.talnovex.reader;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.talnovex.reader.bookcity.CommentListTask;
import com.talnovex.reader.bookcity.BookDetailTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.bookcity.helper.ImageUtil;
import com.talnovex.reader.bookcity.helper.TaskStatus;
import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.storage.FileUtils;

/**
 * 详情界面
 */
public class BookcityDetailActivity extends FragmentActivity
		implements View.OnClickListener {

	public TextView tagsView;

	public TextView publisherView;

	public TextView summaryView;

	public ListView commentsList;

	/**
	 * Checked before the download popup opens; this class only reads it.
	 */
	public boolean parsed;

	public ArrayAdapter commentsAdapter;

	/**
	 * Download sources shown in the popup list; an empty adapter makes the download button show a
	 * not-found toast instead.
	 */
	public ArrayAdapter downloadAdapter;

	private TextView introTab;

	private TextView commentsTab;

	private ImageView iconView;

	PopupWindow downloadPopup;

	private TextView popupTitleView;

	private ImageLoader imageLoader;

	private BookDetailTask detailLoadTask;

	private CommentListTask commentsLoadTask;

	int bookId;

	String bookName;

	String coverUrl;

	String author;

	private AdView adView;

	/**
	 * True shows the summary and false shows the comments list; updateTabs applies this to both
	 * tabs.
	 */
	private boolean introSelected = true;

	/**
	 * Gives the selected tab the pressed background and selected colour and the other tab the
	 * normal ones, then shows only the matching content view.
	 */
	private void updateTabs() {
		introTab.setBackgroundResource(
				introSelected ? R.drawable.book_detail_left_tab_bg_pressed
						: R.drawable.book_detail_left_tab_bg_normal);
		introTab.setTextColor(
				getResources().getColor(introSelected ? R.color.bookcity_detail_selected
						: R.color.bookcity_detail_unselected));
		commentsTab.setBackgroundResource(
				introSelected ? R.drawable.book_detail_right_tab_bg_normal
						: R.drawable.book_detail_right_tab_bg_pressed);
		commentsTab.setTextColor(
				getResources().getColor(introSelected ? R.color.bookcity_detail_unselected
						: R.color.bookcity_detail_selected));
		commentsList.setVisibility(introSelected ? View.GONE : View.VISIBLE);
		summaryView.setVisibility(
				introSelected ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each call starts a new BookDetailTask with no running check and replaces the stored
	 * reference.
	 */
	private void loadDetail(int bookId) {
		detailLoadTask = new BookDetailTask(this);
		detailLoadTask.execute(bookId);
	}

	private void loadComments(int bookId) {
		// Comments already in the adapter mean an earlier load filled it, so reopening the tab
		// does not fetch them again.
		if (commentsAdapter.getCount() != 0)
			return;
		// Also skips while a comments task is running, so tapping the tab repeatedly starts only
		// one load.
		if (commentsLoadTask == null
				|| commentsLoadTask.getStatus() != TaskStatus.RUNNING) {
			commentsLoadTask = new CommentListTask(this);
			commentsLoadTask.execute(bookId);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownload:
			// The checks run in order: parsed detail, mounted SD card, at least one source; the
			// first one that fails shows its toast and leaves the popup closed.
			if (!parsed) {
				Toast.makeText(this,
						getString(R.string.bookcity_detail_not_parsed),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (!FileUtils.isSdCardMounted()) {
				Toast.makeText(this,
						getString(R.string.bookcity_dm_tips_sdcard_not_ready),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (downloadAdapter.getCount() == 0) {
				Toast.makeText(this,
						getString(R.string.bookcity_download_not_found),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (downloadPopup != null) {
				// Centred on the screen and shifted 20dp down, for example 60 px at a density of
				// 3.
				downloadPopup.showAtLocation(v, Gravity.CENTER, 0,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 20,
								getResources().getDisplayMetrics()));
			}
			break;
		// The cancel row is inside the popup view, which also registers this activity as its
		// listener.
		case R.id.rlCancel:
			if (downloadPopup != null && downloadPopup.isShowing()) {
				downloadPopup.dismiss();
			}
			break;
		case R.id.btnContents:
			// The chapter screen reads these two extras under the same keys.
			Intent intent = new Intent();
			intent.setClass(this, BookcityChapterActivity.class);
			intent.putExtra("book_name", bookName);
			intent.putExtra("book_id", bookId);
			startActivity(intent);
			break;
		case R.id.tvIntro:
			introSelected = true;
			updateTabs();
			break;
		case R.id.tvComments:
			introSelected = false;
			updateTabs();
			// Tabs switch first, so the comments list is visible while its load runs.
			loadComments(bookId);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_detail);

		introTab = (TextView) findViewById(R.id.tvIntro);
		commentsTab = (TextView) findViewById(R.id.tvComments);

		publisherView = (TextView) findViewById(R.id.tvPress);
		tagsView = (TextView) findViewById(R.id.tvTags);
		summaryView = (TextView) findViewById(R.id.tvBookSummary);

		commentsList = (ListView) findViewById(R.id.lvComments);

		iconView = (ImageView) findViewById(R.id.ivBookIcon);

		introTab.setOnClickListener(this);
		commentsTab.setOnClickListener(this);

		// A banner is added to the llAd container and an ad is requested at once.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		((LinearLayout) findViewById(R.id.llAd)).addView(adView);
		adView.loadAd(new AdRequest());

		findViewById(R.id.btnFavourite).setOnClickListener(this);
		findViewById(R.id.btnContents).setOnClickListener(this);
		findViewById(R.id.btnDownload).setOnClickListener(this);

		View v = getLayoutInflater().inflate(
				R.layout.popup_bookcity_download, null);
		v.findViewById(R.id.rlCancel).setOnClickListener(this);

		popupTitleView = (TextView) v.findViewById(R.id.tvPopupTitle);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The popup width is the screen width less 20dp, for example 1080 - 60 = 1020 px at
		// density 3; the dp value is truncated to int.
		downloadPopup = new PopupWindow(v, dm.widthPixels
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						20, getResources().getDisplayMetrics()),
				LayoutParams.WRAP_CONTENT);
		// Focus and outside touch, together with a background drawable, let back presses and taps
		// outside close the popup.
		downloadPopup.setFocusable(true);
		downloadPopup.setOutsideTouchable(true);
		downloadPopup.setBackgroundDrawable(new BitmapDrawable());
		downloadPopup.setAnimationStyle(R.style.popup_anim);

		ListView downloadList = (ListView) v.findViewById(R.id.lvList);
		downloadAdapter = new DownloadSourceAdapter(this, this,
				R.layout.bookcity_download_item);
		downloadList.setAdapter(downloadAdapter);
		downloadList.setOnItemClickListener(
				new DownloadSourceClickListener(this));
		commentsAdapter = new CommentListAdapter(this, this,
				R.layout.bookcity_comments_item);
		commentsList.setAdapter(commentsAdapter);

		ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(this, 0.25f);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(getSupportFragmentManager(),
				cacheParams);
		imageLoader.setImageFadeIn(false);

		Intent intent = getIntent();
		if (intent != null) {
			BookcityDetailItem item = intent.getParcelableExtra("book");
			if (item != null) {
				String category = item.category;
				// A null category still shows the label, filled with the "none" string.
				if (category != null) {
					((TextView) findViewById(R.id.tvCategory)).setText(
							getString(R.string.bookcity_item_category, category));
				} else {
					((TextView) findViewById(R.id.tvCategory)).setText(
							getString(R.string.bookcity_item_category,
									getString(R.string.none)));
				}
				author = item.author;
				// A null author leaves the author view as the layout has it.
				if (author != null) {
					((TextView) findViewById(R.id.tvAuthor)).setText(
							getString(R.string.bookcity_item_author, author));
				}
				bookName = item.name;
				if (bookName != null) {
					((TextView) findViewById(R.id.tvBookName))
							.setText(bookName);
					popupTitleView.setText(getString(
							R.string.title_bookcity_download, bookName));
				}
				bookId = item.id;
				// The detail load needs bookId, so it starts only when the item is present.
				loadDetail(bookId);
				coverUrl = item.coverUrl;
				if (coverUrl != null) {
					imageLoader.loadImage(coverUrl, iconView);

				}
			}
		}
		// Applies the initial intro-selected state to the tabs once all views exist.
		updateTabs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iconView != null) {
			// The cover bitmap is recycled through ImageUtil before the drawable is cleared from
			// the view.
			ImageUtil.recycle(iconView);
			iconView.setImageDrawable(null);
		}
		imageLoader.closeCache();
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Running loads are cancelled. onResume starts a cancelled detail load again; a cancelled
		// comments load is retried on the next tab tap because the adapter is still empty.
		if (detailLoadTask != null
				&& detailLoadTask.getStatus() == TaskStatus.RUNNING)
			detailLoadTask.cancel(true);
		if (commentsLoadTask != null
				&& commentsLoadTask.getStatus() == TaskStatus.RUNNING)
			commentsLoadTask.cancel(true);
		// Image work is stopped too; onResume lets it run again.
		imageLoader.setExitTasksEarly(true);
		imageLoader.cancelPending();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
		if (detailLoadTask != null && detailLoadTask.isCancelled())
			loadDetail(bookId);
	}
}
