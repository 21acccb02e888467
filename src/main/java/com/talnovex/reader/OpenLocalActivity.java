/*
 * Lets the user browse external storage, check files and import them as books. loadDirectory runs
 * a ScanFilesTask for currentPath, which fills the file adapter; showPathBar rebuilds the
 * breadcrumb row for that path. A long press leads to a drop menu whose delete, rename and info
 * entries open other activities for selectedPath. Rename and delete results reload the folder, and
 * a result from the search screen closes this one with RESULT_OK. onPause cancels a running scan,
 * and onResume restarts a scan that was cancelled.
 */
package com.talnovex.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.model.MenuItem;
import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.view.FastScroller;
import com.talnovex.reader.view.PathSelectionView;

import java.io.File;
import java.util.ArrayList;

public class OpenLocalActivity extends Activity implements View.OnClickListener {
  
    /**
     * An absolute path under FileUtils.getExternalPath(); showPathBar relies on that prefix when
     * it cuts out the relative part.
     */
    String currentPath;	
	ImageView backButton;	
	
	PopupWindow dropMenu;
	
	ArrayAdapter adapter;
	ProgressBar progressBar;
	
	private AsyncTask loadTask;
	LayoutInflater inflater;
	
	private Handler handler;
	
    /**
     * Starts at 0. The more button flips it between 0 and 1 and reloads; switching to 1 shows
     * local_sort_datetime and switching back to 0 shows local_sort_filename.
     */
    int sortMode = 0;
	ListView fileList;

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new OpenLocalCheckListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new OpenLocalLongClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new OpenLocalItemClickListener(this);
	private View.OnClickListener pathClickListener = new PathClickListener(this);

	/**
	 * Sent as the "file_path" extra to the rename, delete, info and search screens.
	 */
	String selectedPath;

	private FastScroller fastScroller;
	
	/**
	 * Type 1 maps to the directory icon and any other value to the file icon; for example, 0 gives
	 * R.drawable.file.
	 */
	int getIconRes(int fileType) {
		int res = R.drawable.file;
		switch (fileType) {
			case 1:
				res = R.drawable.directory;
				break;
		}
		return res;
	}

	/**
	 * Nothing loads while the SD card is unmounted. A request made during a running scan is
	 * dropped, not queued, and currentPath moves only when a load starts.
	 */
	synchronized void loadDirectory(String path) {
		if (FileUtils.isSdCardMounted()) {
			if (loadTask != null) {
				// A task that is RUNNING but already cancelled does not block, so a load can start
				// right after onPause cancels the old one.
				if (loadTask.getStatus() == AsyncTask.Status.RUNNING && !loadTask.isCancelled()) {
					return;
				}
			}

			// currentPath changes before the scan starts, so the up button and later reloads use
			// the new folder.
			currentPath = path;
			loadTask = new ScanFilesTask(this);
			loadTask.execute(new String[] { path });
		}
	}

	private int countSelected() {
		LocalFileItem fileItem;
		int selectedCount = 0;
		for (int i = 0; i < fileList.getCount(); i++) {
			fileItem = (LocalFileItem)fileList.getItemAtPosition(i);
			if (fileItem.checked) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	@SuppressLint("WrongViewCast")
	private void importSelected() {
		LocalFileItem fileItem;
		ArrayList checkedItems = new ArrayList();
		for (int i = 0; i < fileList.getCount(); i++) {
			fileItem = (LocalFileItem)fileList.getItemAtPosition(i);
			if (fileItem.checked) {
				checkedItems.add(fileItem);
			}
		}

		BookDao dao = BookDao.getInstance(this);
		dao.insertImportedBooks(checkedItems);

		if (checkedItems.size() > 0) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Request codes 243, 244 and 245 are matched in onActivityResult; the info screen opens
	 * without a result.
	 */
	final void openRename() {
		 Intent intent = new Intent(this, LocalRenameActivity.class);
	     intent.putExtra("file_path", selectedPath);

	     startActivityForResult(intent, 243);
	}

	final void openDelete() {
		Intent intent = new Intent(this, LocalDeleteActivity.class);
		intent.putExtra("file_path", selectedPath);
		startActivityForResult(intent, 244);	
	}	
	
	final void openFileInfo() {
		Intent intent = new Intent(this, FileInfoActivity.class);
		intent.putExtra("file_path", selectedPath);
		startActivity(intent);	
	}
	
	private void openSearch() {
		Intent intent = new Intent(this, LocalSearchActivity.class);
		intent.putExtra("file_path", selectedPath);
		startActivityForResult(intent, 245);
	}

	/**
	 * Rebuilds the breadcrumb. A home entry labelled local_sdcard is tagged with the external
	 * root, and each later segment is tagged with its full path. For example, root /mnt/sdcard and
	 * currentPath /mnt/sdcard/books/new give "/books/new", which splits to ["", "books", "new"].
	 * Index 0 is skipped, and the tags become /mnt/sdcard/books and /mnt/sdcard/books/new. At the
	 * root, "".split gives [""], so only the home entry appears. A separator follows every entry,
	 * the last one included.
	 */
	protected void showPathBar() {
		LinearLayout bar = (LinearLayout)findViewById(R.id.topbar_path);
		bar.removeAllViews();

		String externalPath = FileUtils.getExternalPath();

		TextView textView = (TextView)inflater.inflate(R.layout.path_text, bar, false);
		textView.setOnClickListener(pathClickListener);

		Resources resources = getResources();
		Drawable icon = resources.getDrawable(R.drawable.home);
		// 24dp is converted to pixels for the current screen density and used as the icon's square
		// bounds.
		int w = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());

		icon.setBounds(new Rect(0, 0, w, w));
		textView.setCompoundDrawables(icon, null, null, null);
		textView.setCompoundDrawablePadding(8);
		textView.setText(getString(R.string.local_sdcard));
		textView.setTag(externalPath);

		ImageView separator = (ImageView)inflater.inflate(R.layout.path_separator, bar, false);

		bar.addView(textView);
		bar.addView(separator);

		String relativePath = currentPath.substring(externalPath.length());
		String[] pathArray = relativePath.split("/");

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < pathArray.length; i++) {
			if (i == 0) {
				continue;
			}

			stringBuffer.append("/");
			stringBuffer.append(pathArray[i]);

			textView = (TextView)inflater.inflate(R.layout.path_text, bar, false);
			textView.setOnClickListener(pathClickListener);
			textView.setText(pathArray[i]);
			textView.setTag(externalPath + stringBuffer.toString());

			separator = (ImageView)inflater.inflate(R.layout.path_separator, bar, false);

			bar.addView(textView);
			bar.addView(separator);
		}
		
		PathSelectionView pathView = (PathSelectionView)findViewById(R.id.path_bar);
		// The scroll of the path bar runs 250 ms later through the handler.
		handler.postDelayed(new PathScrollRunnable(this, pathView), 250);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only RESULT_OK results are handled, and only those are passed to the superclass.
		 if (resultCode == RESULT_OK) {
	            switch (requestCode) {
	                case 243: // 重命名
	                case 244: // 删除
	                    loadDirectory(currentPath);
	                    break;
	                case 245: // 导入
	                    setResult(RESULT_OK);
	                    finish();
	                    break;
	            }
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_back_button:
	        case R.id.rlCancel:
	            setResult(RESULT_CANCELED);
	            finish();
	            break;
	        case R.id.rlUp:
	            // Up does nothing at the external root, and it moves to the parent only when the
	            // current folder is readable.
	            if (!FileUtils.getExternalPath().equals(currentPath)) {
	               File directory = new File(currentPath);
	                if (directory.canRead()) {
	                    loadDirectory(directory.getParent());
	                }
	            }
	            break;
	        case R.id.rlImport:
	            if (countSelected() > 0) {
	                importSelected();
	            }
	            break;
	        case R.id.titlebar_search_button:
	            openSearch();
	            break;
	        case R.id.titlebar_more_button:
	            if (sortMode == 0) {
	                Toast.makeText(this, getString(R.string.local_sort_datetime), Toast.LENGTH_SHORT).show();
	                sortMode = 1;
	            } else {
	                Toast.makeText(this, getString(R.string.local_sort_filename), Toast.LENGTH_SHORT).show();
	                sortMode = 0;
	            }
	            loadDirectory(currentPath);
	            break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		inflater = getLayoutInflater();
		handler = new Handler();

		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		
		backButton = (ImageView) findViewById(R.id.titlebar_back_button);
		backButton.setOnClickListener(this);

		ImageView searchButton = (ImageView)findViewById(R.id.titlebar_more_button);
		searchButton.setOnClickListener(this);

		searchButton = (ImageView)findViewById(R.id.titlebar_search_button);
		searchButton.setOnClickListener(this);

		fileList = (ListView)findViewById(R.id.lvListLocal);
		fileList.setOnItemClickListener(itemClickListener);
		fileList.setOnItemLongClickListener(itemLongClickListener);

		fastScroller = (FastScroller)findViewById(R.id.fastscroll);
		fastScroller.setFastScrollEnabled(true);

		RelativeLayout button = (RelativeLayout)findViewById(R.id.rlImport);
		button.setOnClickListener(this);

		button = (RelativeLayout)findViewById(R.id.rlCancel);
		button.setOnClickListener(this);

		button = (RelativeLayout)findViewById(R.id.rlUp);
		button.setOnClickListener(this);

		PopupItemAdapter dropMenuAdapter = new PopupItemAdapter(this, this, R.layout.popup_item);
		View view = inflater.inflate(R.layout.drop_menu, null);
		ListView listView = (ListView)view.findViewById(R.id.lvListMenu);
		listView.setAdapter(dropMenuAdapter);

		// Menu positions are 0 delete, 1 rename and 2 info.
		dropMenuAdapter.add(new MenuItem(getString(R.string.menu_local_delete)));
		dropMenuAdapter.add(new MenuItem(getString(R.string.menu_local_rename)));
		dropMenuAdapter.add(new MenuItem(getString(R.string.menu_local_info)));

		listView.setOnItemClickListener(new PopupMenuItemClickListener(this));

		Resources resources = getResources();
		// The drop menu is 120dp by 140dp, converted to pixels.
		int menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, resources.getDisplayMetrics());
		int menuHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, resources.getDisplayMetrics());
		dropMenu = new PopupWindow(view, menuWidth, menuHeight);
		dropMenu.setFocusable(true);
		dropMenu.setOutsideTouchable(true);
		// With a background drawable set and outside touches allowed, a tap outside the popup
		// closes it.
		dropMenu.setBackgroundDrawable(new BitmapDrawable());

		adapter = new LocalFileAdapter(this, this, R.layout.local_item);
		fileList.setAdapter(adapter);

		// Browsing always starts at the external storage root.
		currentPath = FileUtils.getExternalPath();
		loadDirectory(currentPath);
	}
	@Override
	public void onPause() {
		super.onPause();
		if (loadTask != null) {
			if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadTask.cancel(true);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// A scan interrupted by onPause starts again.
		if (loadTask != null && loadTask.isCancelled()) {
			loadDirectory(currentPath);
		}
	}
}
