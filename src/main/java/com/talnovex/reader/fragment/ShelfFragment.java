/*
 * Shows the bookshelf as a grid. The first cell is always a non-book "open local file" entry with
 * id -1, followed by the books BookDao returns in the order given by sortNumber. The shelf is
 * rebuilt on every resume and after a successful result for request code 200 (open local file) or
 * 250 (rename). Those requests are started from the host activity, so its result handler must pass
 * them on to onShelfResult. A popup drop menu offers delete, rename and sort. The package-level
 * selection fields are shared with the click-listener and adapter classes given this fragment.
 */
package com.talnovex.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnovex.reader.OpenLocalActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.ShelfRenameActivity;
import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.MenuItem;
import com.talnovex.reader.model.BookshelfItem;

import java.util.ArrayList;

public class ShelfFragment extends Fragment {

	private GridView gridView;
	PopupWindow dropMenu;
	ArrayAdapter<BookshelfItem> adapter;
	private View rootView;
	int selectedPosition = -1;
	String selectedBookName;
	/**
	 * The order passed to BookDao.loadBookshelf; the drop menu's sort steps through 0, 1 and 2.
	 */
	int sortNumber = 2;
	
	int[] coverIds = new int[] {
			R.drawable.cover_1,
			R.drawable.cover_2,
			R.drawable.cover_3,
			R.drawable.cover_4,
			R.drawable.cover_5,
			R.drawable.cover_6,
			R.drawable.cover_7,
			R.drawable.cover_8,
			R.drawable.cover_9
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new ShelfItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ShelfItemLongClickListener(this);
	
	/**
	 * Clearing and re-adding means each call starts from nothing, so items are never duplicated.
	 * Because the placeholder is always added first, grid position 0 is never a book and the book
	 * at grid position p is books[p - 1]. The database is queried synchronously on the calling
	 * thread.
	 */
	final void reloadShelf() {
		adapter.clear();

        BookshelfItem addItem = new BookshelfItem();
        addItem.id = -1;
        addItem.isBook = false;
        addItem.bookName = getString(R.string.open_local_file);
        adapter.add(addItem);

        ArrayList<BookshelfItem> books = new ArrayList();
        BookDao.getInstance(getActivity()).loadBookshelf(sortNumber, books);
		for (BookshelfItem book : books) {
			adapter.add(book);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shelf, container, false);
		
		//prepare drop menu
		ArrayAdapter<MenuItem> menuAdapter = new PopupMenuAdapter(this, getActivity(), R.layout.popup_item, inflater);
		View menu = inflater.inflate(R.layout.drop_menu, null);
		ListView lvMenu = (ListView) menu.findViewById(R.id.lvListMenu);
		lvMenu.setAdapter(menuAdapter);
		menuAdapter.add(new MenuItem(getString(R.string.menu_shelf_delete)));
		menuAdapter.add(new MenuItem(getString(R.string.menu_shelf_rename)));
		menuAdapter.add(new MenuItem(getString(R.string.menu_shelf_sort)));
		lvMenu.setOnItemClickListener(new PopupMenuClickListener(this));
		
		
		// Menu size is fixed in dp and converted to pixels, with the cast truncating any fraction:
		// at density 2.0, 120 by 140 dp gives 240 by 280 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
		
		dropMenu = new PopupWindow(menu, width, height);
		dropMenu.setFocusable(true);
		dropMenu.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		dropMenu.setBackgroundDrawable(new BitmapDrawable());
		
		//prepare bookshelf
		gridView = (GridView) rootView.findViewById(R.id.gvShelf);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		adapter = new ShelfGridAdapter(this, getActivity(), R.layout.shelf_grid_item, inflater);
		gridView.setAdapter(adapter);
		
		return rootView;
	}
	
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		// The adapter already exists here, because onCreateView always runs before onResume. The
		// grid is reloaded on every return to the fragment.
		reloadShelf();
		super.onResume();
	}
	
	public void openLocalFile() {
		Intent intent = new Intent(getActivity(), OpenLocalActivity.class);
		// Started from the activity, so the result goes to the activity's onActivityResult rather
		// than to this fragment.
		getActivity().startActivityForResult(intent, 200);
	}
	
	public void renameBook(int bookId) {
		Intent intent = new Intent(getActivity(), ShelfRenameActivity.class);
		intent.putExtra("book_id", bookId);
		// Sends selectedBookName as it stands, so it must be set for the same book before this is
		// called.
		intent.putExtra("book_name", selectedBookName);
		getActivity().startActivityForResult(intent, 250);
	}

	public void onShelfResult(int requestCode, int resultCode, Intent data) {
		//only react to successful results
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 200:
		case 250: {
			reloadShelf();
			break;
		}
		default:
			break;
		}
	}
}
