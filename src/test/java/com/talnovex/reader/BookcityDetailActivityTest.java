/*
 * Drives the book detail screen as reached from the hot list of the book-city tab. Before each
 * test the servers are started, storage is mounted, the app is launched through Device.start, the
 * tab is switched and the test waits for 20 hot rows. tapHotBook clicks a row and builds the
 * activity it started, so every test works on a real detail screen. The tests check the loaded
 * fields and cover, comments, contents and the download popup. They also check the download
 * refusals (no detail, no files, no card), a load restarted after a pause, and the ad banners.
 * setNetwork and settleTasks control the connectivity shadow and BackgroundTask's pool, which is a
 * different pool from the AsyncTask one that Device.settle waits on.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.fragment.BookcityFragment;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The book detail screen and its ad banner, from the book-city tab's hot list against the stand-in
 * bookstore (stubs/data/books.tsv: hot position 1 is book 1 with the text "shancheng", position 12
 * is book 33 without files).
 */
@RunWith(RobolectricTestRunner.class)
public class BookcityDetailActivityTest {

	private MainActivity main;

	private ListView hotList;

	/**
	 * The first active network seen is kept here so that switching the network back on restores
	 * that same object.
	 */
	private NetworkInfo network;

	@Before
	public void openBookcityTab() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		main = Device.start().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("bookcity");
		Device.settle();
		BookcityFragment city = (BookcityFragment) main.getSupportFragmentManager().findFragmentByTag("bookcity");
		// Waiting for all 20 rows makes sure positions 1 and 12 exist before any test taps them.
		Device.waitFor(() -> city.hotAdapter.getCount() == 20);
		hotList = (ListView) city.pager.findViewById(R.id.lvHot);
	}

	private BookcityDetailActivity tapHotBook(int position) {
		// No view is passed; the position doubles as the row id.
		hotList.performItemClick(null, position, position);
		return Device.follow(main, BookcityDetailActivity.class);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is captured only once, because after it is turned off getActiveNetworkInfo
		// returns the null that was set and the original would be lost.
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Waits until the book-city tasks' pool is idle and their results are delivered. */
	private static void settleTasks() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundTask.THREAD_POOL_EXECUTOR;
		// The wait lasts until no task runs and none is queued; the final idle then runs whatever
		// the last task posted to the main looper.
		Device.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailShowsBookCommentsContentsAndDownloadSources() {
		BookcityDetailActivity detail = tapHotBook(1);
		// parsed becomes true once the detail page has been read and its fields filled.
		Device.waitFor(() -> detail.parsed);
		View screen = detail.getWindow().getDecorView();
		assertEquals("白塔往事", text(screen, R.id.tvBookName));
		assertEquals("《白塔往事》讲述了两个朋友的故事。一部关于城市的作品。", text(screen, R.id.tvBookSummary));
		assertEquals("城市 成长", text(screen, R.id.tvTags));
		assertEquals("远舟文艺出版社", text(screen, R.id.tvPress));
		// The cover comes from the cover host (stubs/data/cover.png, 60 x 80).
		ImageView cover = (ImageView) detail.findViewById(R.id.ivBookIcon);
		// The cover loads separately from the text, so the test waits for the bitmap drawable
		// rather than assuming it is there once parsed is true.
		Device.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertEquals(60, bitmap.getWidth());
		assertEquals(80, bitmap.getHeight());

		detail.findViewById(R.id.tvComments).performClick();
		// Clicking the comments tab starts their load; the data has 3 comments for book 1, and the
		// list then replaces the summary.
		Device.waitFor(() -> detail.commentsAdapter.getCount() == 3);
		assertEquals(View.VISIBLE, detail.commentsList.getVisibility());
		assertEquals(View.GONE, detail.summaryView.getVisibility());
		View row = detail.commentsAdapter.getView(0, null, detail.commentsList);
		assertTrue(text(row, R.id.tvContent), text(row, R.id.tvContent).contains("写得很细腻"));

		detail.findViewById(R.id.btnContents).performClick();
		BookcityChapterActivity contents = Device.follow(detail, BookcityChapterActivity.class);
		Device.waitFor(() -> contents.adapter.getCount() == 3);
		assertEquals("白塔往事", contents.titleView.getText().toString());
		assertEquals("第一章 雾起", text(contents.adapter.getView(0, null, contents.chapterList), R.id.tvChapterName));

		detail.findViewById(R.id.btnDownload).performClick();
		// Book 1 offers two sources, one popup row each.
		assertTrue(detail.downloadPopup.isShowing());
		assertEquals(2, detail.downloadAdapter.getCount());
		assertEquals("Download 白塔往事", text(detail.downloadPopup.getContentView(), R.id.tvPopupTitle));
	}

	@Test
	public void downloadRefusesWithoutDetailStorageOrSourceAndCommentsRetry() {
		setNetwork(false);
		BookcityDetailActivity offline = tapHotBook(1);
		// The test waits for the pool rather than for parsed, because with no network parsed never
		// becomes true.
		settleTasks();
		offline.findViewById(R.id.btnDownload).performClick();
		assertEquals(offline.getString(R.string.bookcity_detail_not_parsed), ShadowToast.getTextOfLatestToast());
		assertFalse(offline.downloadPopup.isShowing());
		// The empty summary shows that the failed load filled in nothing.
		assertEquals("", offline.summaryView.getText().toString());
		offline.findViewById(R.id.tvComments).performClick();
		settleTasks();
		// With the load failed there are no rows, and a later tap on the tab retries.
		assertEquals(0, offline.commentsAdapter.getCount());
		// Back online, the next tap on the comments tab loads them.
		setNetwork(true);
		offline.findViewById(R.id.tvComments).performClick();
		Device.waitFor(() -> offline.commentsAdapter.getCount() == 3);

		// Position 12 is book 33: its detail loads normally, but it has no files, so the download
		// is refused with the not-found message.
		BookcityDetailActivity noFiles = tapHotBook(12);
		Device.waitFor(() -> noFiles.parsed);
		assertEquals("江城人家", text(noFiles.getWindow().getDecorView(), R.id.tvBookName));
		noFiles.findViewById(R.id.btnDownload).performClick();
		assertEquals(noFiles.getString(R.string.bookcity_download_not_found), ShadowToast.getTextOfLatestToast());
		assertFalse(noFiles.downloadPopup.isShowing());

		// Book 1 has both a parsed detail and sources, so the only thing left to refuse the
		// download is the removed storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BookcityDetailActivity noCard = tapHotBook(1);
		Device.waitFor(() -> noCard.parsed);
		noCard.findViewById(R.id.btnDownload).performClick();
		assertEquals(noCard.getString(R.string.bookcity_dm_tips_sdcard_not_ready), ShadowToast.getTextOfLatestToast());
		assertFalse(noCard.downloadPopup.isShowing());
	}

	@Test
	public void detailLoadCancelledByAPauseStartsAgainOnResume() {
		// The latch keeps SERIAL_EXECUTOR busy for up to 20 seconds, so the detail's load sits
		// queued while the screen is paused.
		CountDownLatch busy = new CountDownLatch(1);
		BackgroundTask.SERIAL_EXECUTOR.execute(() -> {	// an earlier load still runs: the detail waits behind it
			try {
				busy.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		hotList.performItemClick(null, 1, 1);
		// The activity is built by hand instead of through Device.follow so that the test holds
		// the controller needed to pause and resume it.
		ActivityController<BookcityDetailActivity> screen = Robolectric.buildActivity(BookcityDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		screen.pause().resume();	// the user leaves the screen briefly while the detail loads
		// The executor is released only after the resume, so reaching parsed proves the load ran
		// again after the pause cancelled it.
		busy.countDown();
		Device.waitFor(() -> screen.get().parsed);
		assertEquals("远舟文艺出版社", text(screen.get().getWindow().getDecorView(), R.id.tvPress));
	}

	@Test
	public void detailAndDownloadScreensCarryTheBanner() {
		BookcityDetailActivity detail = tapHotBook(1);
		// The detail screen's banner sits in llAd, and the download manager's banner sits in a
		// container with a different id, ad.
		assertBanner((ViewGroup) detail.findViewById(R.id.llAd));
		main.findViewById(R.id.titlebar_download_button).performClick();
		DownloadManagerActivity downloads = Device.follow(main, DownloadManagerActivity.class);
		assertBanner((ViewGroup) downloads.findViewById(R.id.ad));
	}

	private static void assertBanner(ViewGroup container) {
		// The container must hold exactly the AdView, and the AdView must be shown with its
		// placeholder text as its first child.
		assertEquals(1, container.getChildCount());
		AdView banner = (AdView) container.getChildAt(0);
		assertEquals("Ad placeholder", ((TextView) banner.getChildAt(0)).getText().toString());
		assertTrue(banner.isShown());
	}
}
