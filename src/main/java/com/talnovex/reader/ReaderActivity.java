/*
 * Opens the text file named by the launching intent, detects its encoding, and shows it one page
 * at a time. A PageView lays out pages and draws them into two screen-sized bitmaps, which a
 * ReaderPageView displays. The reading position lives in the static PageView.pageStart, so it
 * survives every rebuild of the pager and view. Settings are kept in the "config" preferences:
 * click handlers commit a value, and then refreshReader rereads everything through loadSettings
 * and rebuilds the reader. onCreate must build the menus before loadSettings and initScreenSize
 * look up their views, and onResume rebuilds the reader each time.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Bookmark;
import com.talnovex.reader.model.Chapter;
import com.talnovex.reader.reading.ChapterScanTask;
import com.talnovex.reader.reading.PageView;
import com.talnovex.reader.util.AppUtils;
import com.talnovex.reader.util.EncodingDetector;
import com.talnovex.reader.util.RarFileChecker;
import com.talnovex.reader.util.ZipFileChecker;
import com.talnovex.reader.view.ControlBar;
import com.talnovex.reader.view.SideButton;
import com.talnovex.reader.view.ReaderPageView;
import com.talnovex.reader.view.ReaderPopup;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Handles clicks from every menu view and listens to the page-progress bar. Many fields are
 * package-private, so classes in this package that are built with this activity
 * (ReaderPageHandler, ReaderTouchListener, ReaderGestureListener, BatteryReceiver and others) can
 * reach them.
 */
public class ReaderActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	int bookId;

	/**
	 * System screen-off timeout in milliseconds. onCreate reads it, falling back to 600000 when
	 * the setting is missing, and onPause writes it back.
	 */
	private int screenOffTimeout;

	ReaderPageView readerView;

	PageView pager;
	
	/**
	 * Display size in pixels, taken by initScreenSize. It sizes both bitmaps, the ReaderPageView
	 * and the PageView.
	 */
	int screenWidth, screenHeight;

	/**
	 * Stays 0 when the reflective lookup in initScreenSize fails. It is used as the top margin of
	 * the popup's top bar.
	 */
	private int statusBarHeight;
	
	/**
	 * prepareReadView draws the current page into bitmap. startAutoRead also draws the following
	 * page into nextBitmap. setupReader replaces both on every rebuild.
	 */
	Bitmap bitmap, nextBitmap;

	Canvas canvas, nextCanvas;
	
	private GestureDetector gestureDetector;

	private ReaderPopup menuPopup;

	/**
	 * The toolbar fills the popup container, and the other three panels sit at its bottom. The tab
	 * handlers in onClick keep at most one bottom panel visible.
	 */
	View toolbar, progressMenu, displayMenu, moreMenu;

	private View popupView;

	/**
	 * Page-progress bar in progressMenu, with range 0..fileLength. It is assigned in createMenus,
	 * which must therefore run before setupReader calls it.
	 */
	private ControlBar chapterBar = null;

	private String bookName, filePath;

	/**
	 * fileLength is the value returned by mapFile and divides every percent shown. themeIndex runs
	 * 0..4, autoReadMinutes takes 1, 2, 5 or 10, and turningMode is 0 (none), 1 (simulation) or 2
	 * (overlap), matching the radio buttons.
	 */
	private int fileLength, themeIndex, autoReadMinutes, turningMode;

	int turnCount;

	private IntentFilter batteryFilter;

	private BroadcastReceiver batteryReceiver;

	/**
	 * volumeKeyPaging is read from key "ai" (default true), landscape from "af", nightMode from
	 * "ab" and fullScreen from "ag". fullScreen is passed to ReaderPageView.
	 */
	private boolean volumeKeyPaging, landscape, nightMode, fullScreen;

	/**
	 * Toggles the menu popup: it dismisses the popup when showing, and otherwise shows it at the
	 * top-left of readerView. Either way it then syncs the progress bar and percent label with
	 * PageView.pageStart.
	 */
	final void updateMenuProgress() {
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				// Clears the fullscreen flag set in initScreenSize so the status bar appears while
				// the menu is open. The top bar is already offset by statusBarHeight to leave room
				// for it.
				getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				menuPopup.setAnimationStyle(R.style.popup_anim);
				menuPopup.showAtLocation(readerView, Gravity.NO_GRAVITY, 0, 0);
			}
		}

		chapterBar.setProgress(PageView.pageStart);

		// The division is in double, so a fileLength of zero gives NaN or Infinity instead of
		// throwing. For example, pageStart 1234 of fileLength 5000 shows "24.68 %".
		float progress = (float) (PageView.pageStart * 1.0 / fileLength);
		String formated = new DecimalFormat("0.00").format(progress * 100f) + " %";
		((TextView) progressMenu.findViewById(R.id.tvProgress)).setText(formated);
	}

	/**
	 * Stores the window brightness fraction as a whole percent under "ao", which createMenus reads
	 * back; for example, 0.45 is stored as 45.
	 */
	final void saveBrightness() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		editor.putInt("ao", (int) (params.screenBrightness * 100.0)).commit();
	}

	/**
	 * A null view is ignored, and the animation starts with no offset. On a device whose release
	 * string is exactly "4.1.2", the four push animations are swapped for popup_enter and
	 * popup_exit.
	 */
	public void animateView(View view, int resId) {
		if (view != null) {
			if (Build.VERSION.RELEASE.equals("4.1.2")) {
				if (resId == R.anim.push_down_in) {
					resId = R.anim.popup_enter;
				}
				if (resId == R.anim.push_down_out) {
					resId = R.anim.popup_exit;
				}
				if (resId == R.anim.push_up_in) {
					resId = R.anim.popup_enter;
				}
				if (resId == R.anim.push_up_out) {
					resId = R.anim.popup_exit;
				}
			}
			Animation animation = AnimationUtils.loadAnimation(this, resId);
			if (animation != null) {
				animation.setStartOffset(0L);
				view.startAnimation(animation);
			}
		}
	}

	/**
	 * Reads at most the first 384 bytes and maps the detector's index through
	 * EncodingDetector.encodingNames. onCreate turns a null result into "GBK".
	 */
	private String detectEncoding(String path) {
		byte[] header = new byte[384];
		String encoding = null;
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(path, "r");
			raf.read(header);
			EncodingDetector detector = new EncodingDetector();
			int index = detector.detect(header);
			encoding = EncodingDetector.encodingNames[index];
			raf.close();
		} catch (IOException e) {
			// The exception is swallowed. encoding stays null if opening or reading failed, but
			// keeps the detected name if only close failed.
			e.fillInStackTrace();
		}
		return encoding;
	}

	/**
	 * ReaderPageHandler created in onCreate. startAutoRead posts autoReadTask on it, and onPause
	 * removes that task.
	 */
	Handler handler;

	boolean autoReading;

	/**
	 * Takes a percent with a floor of 20 and applies it to the window only; saving it is left to
	 * saveBrightness. For example, 10 becomes 20 and gives 0.2, while 70 gives 0.7.
	 */
	void setScreenBrightness(int brightness) {
		if (brightness < 20) {
			brightness = 20;
		}
		float value = (float) brightness / 100;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = value;
		getWindow().setAttributes(params);
	}

	private void setViewText(View view, int resId, int textId) {
		((TextView) view.findViewById(resId)).setText(getString(textId));
	}

	/**
	 * Puts the drawable above the text and sets the left, right and bottom drawables to none.
	 */
	private void setViewDrawable(View view, int resId, int drawableId) {
		((TextView) view.findViewById(resId)).setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(drawableId), null, null);
	}

	/**
	 * Runs before setupReader allocates a fresh pair and in onDestroy. Nulling the fields makes a
	 * second call a no-op.
	 */
	private void recycleBitmaps() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			nextBitmap.recycle();
			nextBitmap = null;
		}
	}

	private int textColor, backgroundColor;

	/**
	 * lineSpacing is in pixels, from "ae". lastHeight is reset to 0 when auto-read starts or the
	 * activity pauses, and is handed to readerView.setLastHeight.
	 */
	int lineSpacing, lastHeight;

	/**
	 * fontSize is in pixels, from "ak", and the font buttons change it by 1. flipDuration comes
	 * from "al" (default 1500) and goes to ReaderPageView.
	 */
	private int fontSize, flipDuration;

	/**
	 * 0 or 1, passed to every PageView layout and draw call. It defaults to 1 only when the locale
	 * country is "TW".
	 */
	int traditional;

	/**
	 * Only in night mode does this clear the pager's background. It runs right after setupReader
	 * has built the new pager.
	 */
	private void clearPageCache() {
		if (nightMode) {
			pager.setBackground(null);
		}
	}

	/**
	 * Builds a new ReaderPageView as the content view, two ARGB_8888 bitmaps and a new PageView,
	 * then maps the file. Each bitmap takes 4 bytes per pixel, so at 1080x1920 each is about 8.3
	 * MB. Settings must already be loaded and chapterBar created.
	 */
	private void setupReader() {

		readerView = new ReaderPageView(this, screenWidth, screenHeight, turningMode, flipDuration, fullScreen);
		setContentView(readerView);
		
		bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

		canvas = new Canvas(bitmap);
		nextCanvas = new Canvas(nextBitmap);

		if (nightMode) {
			// Night mode uses fixed dark-grey text on black and ignores themeIndex.
			textColor = 0xFF404040;
			backgroundColor = 0xFF000000;
		} else {
			Resources resources = getResources();
			// A themeIndex outside 0..4 matches no case and leaves the colors from the previous
			// call, or 0 on the first call.
			switch (themeIndex) {
			case 0:
				textColor = resources.getColor(R.color.black);
				backgroundColor = resources.getColor(R.color.reader_bg_white);
				break;
			case 1:
				textColor = resources.getColor(R.color.black);
				backgroundColor = resources.getColor(R.color.reader_bg_brown);
				break;
			case 2:
				textColor = resources.getColor(R.color.black);
				backgroundColor = resources.getColor(R.color.reader_bg_blue);
				break;
			case 3:
				textColor = resources.getColor(R.color.black);
				backgroundColor = resources.getColor(R.color.reader_bg_green);
				break;
			case 4:
				textColor = resources.getColor(R.color.black);
				backgroundColor = resources.getColor(R.color.reader_bg_pink);
				break;
			}
		}

		// A fresh PageView is made on each rebuild. Only the static PageView.pageStart and
		// PageView.charset carry over from the previous one.
		pager = new PageView(this, screenWidth, screenHeight,
				lineSpacing, fontSize, showUnderline, traditional,
				textColor, backgroundColor, backgroundColor, nightMode, bookName);

		try {
			fileLength = pager.mapFile(filePath);
			// A saved position beyond the end of the mapped file restarts at page 0. If mapping
			// throws, fileLength and the bar keep their earlier values.
			if (fileLength < PageView.pageStart) {
				PageView.pageStart = 0;
			}
			chapterBar.setMax(fileLength);
			chapterBar.setProgress(PageView.pageStart);
			// With this activity as listener, dragging updates pageStart in onProgressChanged, and
			// releasing the bar rebuilds the page in onStopTrackingTouch.
			chapterBar.setOnSeekBarChangeListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unless already on the first page, the pager steps back one page and then forward one page
	 * before the current page is drawn into canvas. A step back that reaches the file start lays out
	 * the whole first page, so the step forward then begins where the step back began.
	 */
	private void prepareReadView() {
		int start = PageView.pageStart;
		try {
			if (!pager.isFirstPage()) {
				pager.prevPage(traditional);
			}
			if (PageView.pageStart == 0) {
				pager.pageEnd = start;
			}
			pager.nextPage(traditional);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only the current page is drawn into bitmap here. nextBitmap keeps whatever it held until
		// startAutoRead draws into it.
		pager.draw(canvas, screenHeight, screenWidth, traditional);

		readerView.setBitmaps(bitmap, nextBitmap);

		// setupReader makes a new readerView each time, so the touch listener and gesture detector
		// must be attached again after every rebuild. onTouchEvent forwards to this
		// gestureDetector.
		gestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
		readerView.setOnTouchListener(new ReaderTouchListener(this));
	}

	/**
	 * Inflates the popup and its four panels, routes their clicks to onClick, and adds them to
	 * rlContainer. loadSettings and initScreenSize find views inside popupView, displayMenu and
	 * moreMenu, and setupReader uses chapterBar, so this must run before all three.
	 */
	private void createMenus() {

		popupView = getLayoutInflater().inflate(R.layout.popup_reader_plus,null);
		popupView.setFocusableInTouchMode(true);

		menuPopup = new ReaderPopup(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		menuPopup.setCallback(new ReaderMenuCallback(this));
		menuPopup.setBackgroundDrawable(new BitmapDrawable());

		RelativeLayout rlContainer = (RelativeLayout) popupView.findViewById(R.id.rlContainer);
		// A tap on the container outside any control reaches the rlContainer case, which hides the
		// panels and dismisses the popup.
		rlContainer.setOnClickListener(this);

		popupView.findViewById(R.id.tvBack).setOnClickListener(this);
		popupView.findViewById(R.id.tvBookmark).setOnClickListener(this);
		popupView.findViewById(R.id.tvAddBookmark).setOnClickListener(this);
		popupView.findViewById(R.id.tvRotate).setOnClickListener(this);

		popupView.findViewById(R.id.tvProgress).setOnClickListener(this);
		popupView.findViewById(R.id.tvNight).setOnClickListener(this);
		popupView.findViewById(R.id.tvDisplay).setOnClickListener(this);
		popupView.findViewById(R.id.tvMore).setOnClickListener(this);

		LayoutParams fullScreenParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		fullScreenParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		toolbar = getLayoutInflater().inflate(R.layout.popup_reader_toolbar, null);

		SideButton sbLeft = (SideButton) toolbar.findViewById(R.id.sbLeft);
		// sbLeft starts auto-read and sbRight opens the chapter list, both through onClick.
		sbLeft.setDirection(1);
		sbLeft.setOnClickListener(this);

		SideButton sbRight = (SideButton) toolbar.findViewById(R.id.sbRight);
		sbRight.setDirection(2);
		sbRight.setOnClickListener(this);

		rlContainer.addView(toolbar, fullScreenParams);

		progressMenu = getLayoutInflater().inflate(R.layout.popup_reader_menu_progress,null);
		chapterBar = (ControlBar) progressMenu.findViewById(R.id.cbChapter);
		Button btnPreviousChapter = (Button) progressMenu.findViewById(R.id.btnPreviousChapter);
		btnPreviousChapter.setOnClickListener(this);

		Button btnNextChapter = (Button) progressMenu.findViewById(R.id.btnNextChapter);
		btnNextChapter.setOnClickListener(this);

		// The three bottom panels share bottomParams and occupy the same place. The tab handlers
		// in onClick decide which one is visible.
		rlContainer.addView(progressMenu, bottomParams);

		displayMenu = getLayoutInflater().inflate(R.layout.popup_reader_menu_display,null);
		displayMenu.findViewById(R.id.ivIncreaseFont).setOnClickListener(this);

		displayMenu.findViewById(R.id.ivDecreaseFont).setOnClickListener(this);

		TextView tvTraditionalSimplified = (TextView) displayMenu
				.findViewById(R.id.tvTraditionalSimplified);
		tvTraditionalSimplified.setOnClickListener(this);

		RadioButton rbTurningSimulation = ((RadioButton) displayMenu
				.findViewById(R.id.rbTurningSimulation));
		rbTurningSimulation.setOnClickListener(this);

		RadioButton rbTurningOverlap = ((RadioButton) displayMenu
				.findViewById(R.id.rbTurningOverlap));
		rbTurningOverlap.setOnClickListener(this);

		RadioButton rbTurningNone = (RadioButton) displayMenu.findViewById(R.id.rbTurningNone);
		rbTurningNone.setOnClickListener(this);

		RadioButton rbThemeWhite = (RadioButton) displayMenu.findViewById(R.id.rbThemeWhite);
		rbThemeWhite.setOnClickListener(this);
		RadioButton rbThemeBrown = (RadioButton) displayMenu.findViewById(R.id.rbThemeBrown);
		rbThemeBrown.setOnClickListener(this);
		RadioButton rbThemeBlue = (RadioButton) displayMenu.findViewById(R.id.rbThemeBlue);
		rbThemeBlue.setOnClickListener(this);
		RadioButton rbThemeGreen = (RadioButton) displayMenu.findViewById(R.id.rbThemeGreen);
		rbThemeGreen.setOnClickListener(this);
		RadioButton rbThemePink = (RadioButton) displayMenu.findViewById(R.id.rbThemePink);
		rbThemePink.setOnClickListener(this);

		// The chapterBar field keeps pointing at the page-progress bar.
		ControlBar brightnessBar = (ControlBar) displayMenu.findViewById(R.id.cbBrightness);
		brightnessBar.setMax(100);
		// The stored percent, or 70 by default, is applied to the window at once.
		// setScreenBrightness raises anything below 20 to 20.
		int brightness = preferences.getInt("ao", 70);
		brightnessBar.setProgress(brightness);
		setScreenBrightness(brightness);
		brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

		rlContainer.addView(displayMenu, bottomParams);

		moreMenu = getLayoutInflater().inflate(R.layout.popup_reader_menu_more,null);
		RadioButton rbOneMinutes = (RadioButton) moreMenu.findViewById(R.id.rbOneMinutes);
		rbOneMinutes.setOnClickListener(this);

		RadioButton rbTwoMinutes = (RadioButton) moreMenu.findViewById(R.id.rbTwoMinutes);
		rbTwoMinutes.setOnClickListener(this);

		RadioButton rbFiveMinutes = (RadioButton) moreMenu.findViewById(R.id.rbFiveMinutes);
		rbFiveMinutes.setOnClickListener(this);

		RadioButton rbTenMinutes = (RadioButton) moreMenu.findViewById(R.id.rbTenMinutes);
		rbTenMinutes.setOnClickListener(this);

		ControlBar cbLineSpacing = (ControlBar) moreMenu.findViewById(R.id.cbLineSpacing);
		// The bar's maximum is 1.4 times 12dp in pixels: at density 2.0 that is 24 px, giving a
		// max of 33. The local variable hides the field, and loadSettings later sets the progress
		// to the stored spacing.
		float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
				getResources().getDisplayMetrics());
		cbLineSpacing.setMax((int) (lineSpacing * 1.4f));
		cbLineSpacing.incrementProgressBy(1);
		cbLineSpacing.setOnSeekBarChangeListener(new LineSpacingSeekListener(this));

		rlContainer.addView(moreMenu, bottomParams);
	}

	/**
	 * Full rebuild after any display change or jump. loadSettings rereads every field from
	 * preferences, so a handler must commit its new value before calling this, or the old stored
	 * value would overwrite the field.
	 */
	final void refreshReader() {
		recycleBitmaps();
		// Runs on the old pager before setupReader replaces it.
		pager.setBackground(null);
		loadSettings();
		setupReader();
		clearPageCache();
		prepareReadView();
	}

	private SharedPreferences preferences;

	Editor editor;

	private boolean showUnderline;

	/**
	 * Copies each preference into its field and syncs labels and radio buttons. If the stored
	 * orientation ("af") differs from the current one, it requests the stored orientation.
	 */
	private void loadSettings() {
		nightMode = preferences.getBoolean("ab", false);
		setViewText(popupView, R.id.tvNight, nightMode ? R.string.reader_menu_day_mode
				: R.string.reader_menu_night_mode);
		setViewDrawable(popupView, R.id.tvNight, nightMode ? R.drawable.menu_day
				: R.drawable.menu_night);

		landscape = preferences.getBoolean("af", false);
		setViewText(popupView, R.id.tvRotate, landscape ? R.string.reader_menu_portrait
				: R.string.reader_menu_landscape);

		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		volumeKeyPaging = preferences.getBoolean("ai", true);
		fullScreen = preferences.getBoolean("ag", false);
		traditional = preferences.getInt("aj", 
				getResources().getConfiguration().locale.getCountry().equals("TW") ? 1 : 0);
		
		int fontSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		fontSize = preferences.getInt("ak", fontSizePx);

		int lineSpacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		lineSpacing = preferences.getInt("ae", lineSpacingPx);

		turningMode = preferences.getInt("ad", 1);

		flipDuration = preferences.getInt("al", 1500);

		themeIndex = preferences.getInt("ac", 0);
		// A turningMode other than 0, 1 or 2 checks no radio button. The same holds for
		// autoReadMinutes below outside 1, 2, 5 or 10.
		switch (turningMode) {
		case 1:
			((RadioButton) displayMenu.findViewById(R.id.rbTurningSimulation)).setChecked(true);
			break;
		case 0:
			((RadioButton) displayMenu.findViewById(R.id.rbTurningNone)).setChecked(true);
			break;
		case 2:
			((RadioButton) displayMenu.findViewById(R.id.rbTurningOverlap)).setChecked(true);
			break;
		}

		ControlBar cbLineSpacing = (ControlBar) moreMenu.findViewById(R.id.cbLineSpacing);
		cbLineSpacing.setProgress(lineSpacing);

		autoReadMinutes = preferences.getInt("am", 5);
		AppUtils.setReadingMinutes(this, autoReadMinutes);
		switch (autoReadMinutes) {
		case 1:
			((RadioButton) moreMenu.findViewById(R.id.rbOneMinutes)).setChecked(true);
			break;
		case 2:
			((RadioButton) moreMenu.findViewById(R.id.rbTwoMinutes)).setChecked(true);
			break;
		case 5:
			((RadioButton) moreMenu.findViewById(R.id.rbFiveMinutes)).setChecked(true);
			break;
		case 10:
			((RadioButton) moreMenu.findViewById(R.id.rbTenMinutes)).setChecked(true);
			break;
		}
	}

	/**
	 * Reads the display size in pixels, finds the status-bar height through the internal dimension
	 * resource, and gives the top bar a 55dp height below it. It then makes the window fullscreen.
	 */
	private void initScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Status bar height from the platform's internal dimension resources
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource id, and getDimensionPixelSize then turns that id into
			// pixels. Any failure along the way leaves statusBarHeight at 0 silently.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
		}

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55f, getResources().getDisplayMetrics()));
		params.topMargin = statusBarHeight;
		RelativeLayout rlTopBar = (RelativeLayout) popupView.findViewById(R.id.rlTopBar);
		rlTopBar.setLayoutParams(params);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Saves the current position with a percent and a summary built from the first two laid-out
	 * lines. A toast appears only when the insert succeeds; a failure shows nothing.
	 */
	private void addBookmark() {
		StringBuffer summaryBuffer = new StringBuffer();
		summaryBuffer.append("\u3000\u3000");
		switch (pager.lines.size()) {
		case 0:
			summaryBuffer.append("\n\n");
			break;
		case 1:
			summaryBuffer.append(pager.lines.get(0));
			summaryBuffer.append("\n");
			break;
		default:
			summaryBuffer.append(pager.lines.get(0));
			summaryBuffer.append(pager.lines.get(1));
			summaryBuffer.append("\n");
			break;
		}

		float progress = (float) (PageView.pageStart * 1.0 / fileLength);
		String formated = new DecimalFormat("0.00").format(progress * 100f) + " %";

		Bookmark bookmark = new Bookmark();
		bookmark.bookId = bookId;
		bookmark.position = PageView.pageStart;
		bookmark.percent = formated;
		bookmark.fileUrl = filePath;
		bookmark.datetime = System.currentTimeMillis();
		bookmark.summary = summaryBuffer.toString();

		BookDao dao = BookDao.getInstance(this);
		if (dao.insertBookmark(bookmark)) {
			Toast.makeText(this, getString(R.string.reader_add_bookmark_success), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Status 0 and status 1 each show a different toast and stay. Status 2 opens ChapterActivity,
	 * whose result comes back under request code 232. Any other value does nothing.
	 */
	private void openChapterList() {
		int status = BookDao.getInstance(this).getChapterStatus(bookId);

		switch (status) {
		case 0:
			Toast.makeText(this, getString(R.string.reader_chapter_not_parsing), Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			Toast.makeText(this, getString(R.string.reader_chapter_not_found), Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Intent intent = new Intent(this, ChapterActivity.class);
			intent.putExtra("book_name", bookName);
			intent.putExtra("book_id", bookId);
			startActivityForResult(intent, 232);
			break;
		}
	}

	/**
	 * Dismisses the menu, draws the current page into bitmap, advances the pager, and draws the
	 * next page into nextBitmap. It then hands both bitmaps to readerView and posts
	 * AutoScrollRunnable after "an" milliseconds (default 40). The runnable is kept in
	 * autoReadTask so onPause can remove it.
	 */
	private void startAutoRead() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		autoReadInterval = preferences.getLong("an", 40);
		autoReading = true;
		readerView.setAutoRead(true);
		lastHeight = 0;
		pager.draw(canvas, screenHeight, screenWidth, traditional);
		try {
			pager.nextPage(traditional);
		} catch (IOException e) {
			e.printStackTrace();
		}
		pager.draw(nextCanvas, screenHeight, screenWidth, traditional);
		readerView.setBitmaps(bitmap, nextBitmap);
		readerView.setLastHeight(lastHeight);
		handler.postDelayed(autoReadTask = new AutoScrollRunnable(this), autoReadInterval);
	}

	/**
	 * Bookmark (231) and chapter (232) results both carry a "position" extra, which defaults to 0.
	 * Results other than RESULT_OK are ignored entirely.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 231:
			case 232:
				if (intent != null) {
					PageView.pageStart = intent.getIntExtra("position", 0);
					refreshReader();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.tvBookmark:
			Intent bookmarkIntent = new Intent(this, BookmarkActivity.class);
			bookmarkIntent.putExtra("book_name", bookName);
			bookmarkIntent.putExtra("book_id", bookId);
			startActivityForResult(bookmarkIntent, 231);
			break;
		case R.id.tvAddBookmark:
			addBookmark();
			break;
		// The toggle follows the actual current orientation, not the landscape field, and stores
		// the new value under "af".
		case R.id.tvRotate:
			if (menuPopup != null && menuPopup.isShowing()) {
				progressMenu.setVisibility(View.GONE);
				displayMenu.setVisibility(View.GONE);
				toolbar.setVisibility(View.VISIBLE);
			}
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				landscape = false;
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				landscape = true;
			}
			editor.putBoolean("af", landscape).commit();
			break;

		// Each menu tab hides the other panels with push_up_out and shows its own with push_up_in.
		// The night tab instead shows the toolbar and toggles the mode.
		case R.id.tvProgress:
			if (menuPopup != null && menuPopup.isShowing()) {
				if (toolbar.isShown()) {
					toolbar.setVisibility(View.GONE);
				}
				if (displayMenu.isShown()) {
					animateView(displayMenu, R.anim.push_up_out);
					displayMenu.setVisibility(View.GONE);
				}
				if (moreMenu.isShown()) {
					animateView(moreMenu, R.anim.push_up_out);
					moreMenu.setVisibility(View.GONE);
				}
				if (!progressMenu.isShown()) {
					animateView(progressMenu, R.anim.push_up_in);
					progressMenu.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tvNight:
			if (menuPopup != null && menuPopup.isShowing()) {
				if (progressMenu.isShown()) {
					animateView(progressMenu, R.anim.push_up_out);
					progressMenu.setVisibility(View.GONE);
				}
				if (displayMenu.isShown()) {
					animateView(displayMenu, R.anim.push_up_out);
					displayMenu.setVisibility(View.GONE);
				}
				if (moreMenu.isShown()) {
					animateView(moreMenu, R.anim.push_up_out);
					moreMenu.setVisibility(View.GONE);
				}
				if (!toolbar.isShown()) {
					toolbar.setVisibility(View.VISIBLE);
				}
			}
			if (nightMode) {
				nightMode = false;
			} else {
				nightMode = true;
			}
			// Committed before refreshReader, because loadSettings rereads "ab".
			editor.putBoolean("ab", nightMode).commit();
			refreshReader();
			break;
		case R.id.tvDisplay:
			if (menuPopup != null && menuPopup.isShowing()) {
				if (toolbar.isShown()) {
					toolbar.setVisibility(View.GONE);
				}
				if (progressMenu.isShown()) {
					animateView(progressMenu, R.anim.push_up_out);
					progressMenu.setVisibility(View.GONE);
				}
				if (moreMenu.isShown()) {
					animateView(moreMenu, R.anim.push_up_out);
					moreMenu.setVisibility(View.GONE);
				}
				if (!displayMenu.isShown()) {
					animateView(displayMenu, R.anim.push_up_in);
					displayMenu.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tvMore:
			if (menuPopup != null && menuPopup.isShowing()) {
				if (toolbar.isShown()) {
					toolbar.setVisibility(View.GONE);
				}
				if (progressMenu.isShown()) {
					animateView(progressMenu, R.anim.push_up_out);
					progressMenu.setVisibility(View.GONE);
				}
				if (displayMenu.isShown()) {
					animateView(displayMenu, R.anim.push_up_out);
					displayMenu.setVisibility(View.GONE);
				}
				if (!moreMenu.isShown()) {
					animateView(moreMenu, R.anim.push_up_in);
					moreMenu.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Panels are hidden without animation and the toolbar is restored before dismissing, so
		// the popup opens on the toolbar next time.
		case R.id.rlContainer:
			if (menuPopup != null && menuPopup.isShowing()) {
				if (progressMenu.isShown()) {
					progressMenu.setVisibility(View.GONE);
				}
				if (displayMenu.isShown()) {
					displayMenu.setVisibility(View.GONE);
				}
				if (moreMenu.isShown()) {
					moreMenu.setVisibility(View.GONE);
				}
				toolbar.setVisibility(View.VISIBLE);
				menuPopup.dismiss();
			}
			break;
		case R.id.sbRight:
			openChapterList();
			break;
		// Previous goes to the last chapter that begins before the page start, next to the first
		// one that begins after it. Without such a chapter the page stays.
		case R.id.btnPreviousChapter:
		case R.id.btnNextChapter:
			// All chapters are loaded on every click. With chapters at 0, 500 and 1200 and
			// pageStart 800, previous goes to 500 and next to 1200. At pageStart 0, previous finds
			// no chapter and the page stays.
			ArrayList chapters = new ArrayList();
			BookDao.getInstance(this).loadChapters(bookId, chapters);
			int target = -1;
			for (Object item : chapters) {
				int position = ((Chapter) item).position;
				if (id == R.id.btnPreviousChapter ? position < PageView.pageStart && position > target
						: position > PageView.pageStart && (target < 0 || position < target)) {
					target = position;
				}
			}
			if (target >= 0) {
				PageView.pageStart = target;
				refreshReader();
			}
			break;
		case R.id.sbLeft:
			startAutoRead();
			break;

		// Changes by 1 pixel with no bound here. The value is committed to "ak" before the rebuild
		// rereads it.
		case R.id.ivIncreaseFont:
			fontSize ++;
			editor.putInt("ak", fontSize).commit();
			refreshReader();
			break;
		case R.id.ivDecreaseFont:
			fontSize --;
			editor.putInt("ak", fontSize).commit();
			refreshReader();
			break;
		case R.id.tvTraditionalSimplified:
			// Any value other than 0 becomes 0.
			if (traditional == 0) {
				traditional = 1;
			} else {
				traditional = 0;
			}
			editor.putInt("aj", traditional).commit();
			refreshReader();
			break;
		case R.id.rbTurningSimulation:
			turningMode = 1;
			editor.putInt("ad", turningMode).commit();
			refreshReader();
			break;
		case R.id.rbTurningOverlap:
			turningMode = 2;
			editor.putInt("ad", turningMode).commit();
			refreshReader();
			break;
		case R.id.rbTurningNone:
			turningMode = 0;
			editor.putInt("ad", turningMode).commit();
			refreshReader();
			break;
		case R.id.rbThemeWhite:
			themeIndex = 0;
			// Choosing a theme also stores "ab" as false. setupReader ignores themeIndex in night
			// mode, so without this the chosen theme would not show.
			editor.putInt("ac", themeIndex).putBoolean("ab", false).commit();
			refreshReader();
			break;
		case R.id.rbThemeBrown:
			themeIndex = 1;
			editor.putInt("ac", themeIndex).putBoolean("ab", false).commit();
			refreshReader();
			break;
		case R.id.rbThemeBlue:
			themeIndex = 2;
			editor.putInt("ac", themeIndex).putBoolean("ab", false).commit();
			refreshReader();
			break;
		case R.id.rbThemeGreen:
			themeIndex = 3;
			editor.putInt("ac", themeIndex).putBoolean("ab", false).commit();
			refreshReader();
			break;
		case R.id.rbThemePink:
			themeIndex = 4;
			editor.putInt("ac", themeIndex).putBoolean("ab", false).commit();
			refreshReader();
			break;

		case R.id.rbOneMinutes:
			// Only stored and passed to AppUtils; the page is not rebuilt.
			autoReadMinutes = 1;
			editor.putInt("am", autoReadMinutes).commit();
			AppUtils.setReadingMinutes(this, autoReadMinutes);
			break;
		case R.id.rbTwoMinutes:
			autoReadMinutes = 2;
			editor.putInt("am", autoReadMinutes).commit();
			AppUtils.setReadingMinutes(this, autoReadMinutes);
			break;
		case R.id.rbFiveMinutes:
			autoReadMinutes = 5;
			editor.putInt("am", autoReadMinutes).commit();
			AppUtils.setReadingMinutes(this, autoReadMinutes);
			break;
		case R.id.rbTenMinutes:
			autoReadMinutes = 10;
			editor.putInt("am", autoReadMinutes).commit();
			AppUtils.setReadingMinutes(this, autoReadMinutes);
			break;
		}
	}

	/**
	 * Finishes at once when there is no intent, no path, or the file does not exist. Otherwise it
	 * loads the saved position by "dbid" (default -1), builds menus, settings and screen size in
	 * that order, and picks a charset. Archives are rejected, and a chapter scan starts when
	 * "chapter_status" is 0. The reader itself is first built in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both come from the same "config" file. The single editor obtained here serves every
		// later commit.
		editor = this.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		preferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);

		//checking data parameters.
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {

			filePath = intent.getStringExtra("path");
			if (filePath == null || !new File(filePath).exists()) {
				finish();
			} else {

				bookId = intent.getIntExtra("dbid", -1);
				bookName = intent.getStringExtra("book_name");

				if (this.bookName == null) {
					this.bookName = getString(R.string.none);
				}

				int chapterStatus = intent.getIntExtra("chapter_status", 0);
				PageView.pageStart = BookDao.getInstance(this).getPosition(bookId);

				try {
					screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
				} catch (Settings.SettingNotFoundException e) {
					screenOffTimeout = 600000;
				}

				createMenus();
				loadSettings();
				initScreenSize();

				String encoding = detectEncoding(filePath);
				// A null result falls back to "GBK". An "OTHER" result ends the activity if the
				// file is a RAR or ZIP archive, and otherwise is passed on unchanged as the
				// charset.
				if (encoding == null) {
					encoding = "GBK";
				} else if (encoding.equals("OTHER")) {
					if (RarFileChecker.isRarFile(filePath)) {
						Toast.makeText(this, getString(R.string.beta_reader_rar_format),
								Toast.LENGTH_LONG).show();
						finish();
						return;
					}

					if (ZipFileChecker.isZipFile(filePath)) {
						Toast.makeText(this, getString(R.string.beta_reader_zip_format),
								Toast.LENGTH_LONG).show();
						finish();
						return;
					}
				}

				PageView.charset = encoding;

				handler = new ReaderPageHandler(this);
				switch (chapterStatus) {
				case 0:
					new ChapterScanTask(this, bookId).execute(filePath);
					break;
				default:
					break;
				}
				turnCount = 0;

				// The receiver is registered in onResume and unregistered in onPause.
				batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				batteryReceiver = new BatteryReceiver(this);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so the options menu exists. Opening it calls onMenuOpened, which toggles
		// the popup.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		recycleBitmaps();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys turn pages by simulating a tap near a bottom corner
		if (volumeKeyPaging) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Consumes the key so its default handling is skipped. At 1080x1920, volume-up
				// taps (25, 1895) and volume-down taps (1055, 1895).
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 25f, screenHeight - 25, 0));
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 25f, screenHeight - 25, 0));
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, screenWidth - 25f, screenHeight - 25, 0));
				dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, screenWidth - 25f, screenHeight - 25, 0));
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events for both volume keys are consumed too while volume paging is on.
		if (volumeKeyPaging) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		updateMenuProgress();
		return false;
	}

	/**
	 * Stops auto-read, resets the view's drawing state (the touch point only in overlap mode 2),
	 * and saves the position to the database. It then restores the system screen timeout, ignoring
	 * any failure, adds this session's reading time, and unregisters the battery receiver.
	 */
	@Override
	public void onPause() {
		super.onPause();
		autoReading = false;
		lastHeight = 0;
		handler.removeCallbacks(autoReadTask);

		readerView.setAutoRead(false);
		if (turningMode == 2) {
			readerView.setTouchPoint(0f, 0f);
		}
		readerView.setFirstDraw(true);
		readerView.invalidate();

		BookDao dao = BookDao.getInstance(this);
		dao.updatePosition(bookId, PageView.pageStart);

		try {
			Settings.System.putInt(getContentResolver(), "screen_off_timeout", screenOffTimeout);
		} catch (Exception e) {
		}

		// Save Reading time
		saveReadingTime();
		unregisterReceiver(batteryReceiver);
		System.gc();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Updates the position on every change, including while dragging, but the page is redrawn
		// only in onStopTrackingTouch. For example, progress 2500 of 10000 shows "25.00 %".
		PageView.pageStart = progress;
		float progressValue = (float) (PageView.pageStart * 1.0 / fileLength);
		String formated = new DecimalFormat("0.00").format(progressValue * 100f) + " %";
		((TextView) progressMenu.findViewById(R.id.tvProgress)).setText(formated);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the value written under "current_position" in onSaveInstanceState, defaulting
		// to 0.
		PageView.pageStart = savedInstanceState.getInt("current_position", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the start of the reading session that saveReadingTime measures in onPause.
		readStartTime = System.currentTimeMillis();
		AppUtils.setReadingMinutes(this, autoReadMinutes);
		recycleBitmaps();
		// The reader is rebuilt from scratch on every resume, using the fields last set by
		// loadSettings.
		setupReader();
		clearPageCache();
		prepareReadView();
		registerReceiver(batteryReceiver, batteryFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The position is written both to the bundle and to the database.
		outState.putInt("current_position", PageView.pageStart);
		BookDao dao = BookDao.getInstance(this);
		dao.updatePosition(bookId, PageView.pageStart);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		refreshReader();
	}

	private long readStartTime;

	/**
	 * Adds the time since the last onResume to the running total under "ef", which starts from 1
	 * when absent. For example, 60000 stored plus a 90000 ms session gives 150000.
	 */
	public void saveReadingTime() {
		long reading = preferences.getLong("ef", 1L);
		long currentTime = System.currentTimeMillis();
		reading += (currentTime - readStartTime);
		editor.putLong("ef", reading).commit();
	}

	/**
	 * Milliseconds between auto-read steps, from "an" (default 40).
	 */
	long autoReadInterval;

	Runnable autoReadTask;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed. gestureDetector exists only after the first prepareReadView,
		// which runs in onResume.
		gestureDetector.onTouchEvent(event);
		return true;
	}

}
