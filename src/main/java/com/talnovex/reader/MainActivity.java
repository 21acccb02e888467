/*
 * Hosts the app's main screen: a title bar, four fragment tabs (shelf, bookcity, search, settings)
 * and a sidebar menu wrapped around the content. onCreate configures the sidebar, builds one tab
 * indicator per title/icon pair, prepares a "more" popup with two entries, and starts
 * UpgradeService. Tab changes decide whether the sidebar gesture applies to the content area and
 * whether the more button shows. Activity results are sent by request code to the shelf fragment
 * or the sidebar fragment. The back key closes an open sidebar before it leaves the activity.
 */
package com.talnovex.reader;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.talnovex.reader.fragment.BookcityFragment;
import com.talnovex.reader.fragment.SearchFragment;
import com.talnovex.reader.fragment.SettingsFragment;
import com.talnovex.reader.fragment.ShelfFragment;
import com.talnovex.reader.fragment.SidebarFragment;
import com.talnovex.reader.menu.SidebarMenu;
import com.talnovex.reader.service.UpgradeService;
import com.talnovex.reader.util.AppUtils;

public class MainActivity extends FragmentActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
	private FragmentTabHost tabHost;
    private FrameLayout tabContent;

    /**
     * Created in onCreate and used afterwards by onTabChanged, onKeyDown and onMenuOpened.
     */
    public SidebarMenu sidebarMenu;

    private Resources resources;
    private String[] tabTitles;
    /**
     * Indexed by tab position in the same order as the addTab calls: 0 shelf, 1 bookcity, 2
     * search, 3 settings. tabTitles needs at least four entries for createTabIndicator(3) to work.
     */
    private int tabIcons[] = {
        R.drawable.tab_button_icon_shelf,
        R.drawable.tab_button_icon_bookcity,
        R.drawable.tab_button_icon_search,
        R.drawable.tab_button_icon_settings
    };

    private PopupWindow morePopup;
    private ImageView moreButton;
	/**
	 * Inflates a fresh indicator for each tab. The title comes from tabTitles[position] and the
	 * icon is placed above the text, because the top slot is the second drawable argument. It
	 * reads the resources field, so it can run only after onCreate sets that field.
	 */
	private View createTabIndicator(int position) {
		LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.tab_indicator, null);
        view.setBackgroundResource(R.drawable.tab_indicator_bg);

        TextView titleText = (TextView)view.findViewById(R.id.tvTitle);
        titleText.setText(tabTitles[position]);
        titleText.setTextColor(getResources().getColorStateList(R.drawable.tab_indicator_text));
        titleText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(tabIcons[position]),
                null,
                null);

        return view;
	}
	/**
	 * Does nothing when the popup was never built or is already hidden, so any handler can call
	 * it.
	 */
	private void dismissMorePopup() {
        if (morePopup != null) {
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
        }
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 200 and 250 go to the fragment tagged "shelf", the same tag as its tab spec. Code
		// 260 goes to the sidebar fragment in R.id.sidebar, and other codes go only to super.
		switch (requestCode) {
			case 200:
			case 250:
				ShelfFragment shelfFragment = (ShelfFragment) getSupportFragmentManager().findFragmentByTag("shelf");
				shelfFragment.onShelfResult(requestCode, resultCode, data);
				break;
			case 260:
				SidebarFragment sidebarFragment = (SidebarFragment) getSupportFragmentManager().findFragmentById(R.id.sidebar);
				sidebarFragment.onProfileResult(requestCode, resultCode, data);
				break;
		}
		// The superclass is called for every request code, after any routing done above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_sidebar_button:
				sidebarMenu.toggle();
				break;
			case R.id.titlebar_download_button:
				startActivity(new Intent(this, DownloadManagerActivity.class));
				break;
			case R.id.titlebar_more_button:
				// An open popup is dismissed first, so each tap shows it again fresh below
				// moreButton.
				dismissMorePopup();
				morePopup.showAsDropDown(moreButton);
				break;
			// Both popup entries do their action and then close the popup.
			case R.id.btnOpenLocal:
				ShelfFragment shelfFragment = (ShelfFragment) getSupportFragmentManager().findFragmentByTag("shelf");
				shelfFragment.openLocalFile();
				dismissMorePopup();
				break;
			case R.id.btnReaderHistory:
				AppUtils.openReaderHistory(this);
				dismissMorePopup();
				break;
		 default:
	            break;
	    }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.activity_main);        
        // The sidebar is configured before the tabs and title-bar buttons are looked up.
        sidebarMenu = new SidebarMenu(this);
        sidebarMenu.setContent(R.layout.activity_main);
        sidebarMenu.setTouchModeAbove(1);
        sidebarMenu.setShadowWidthRes(R.dimen.shadow_width);
        sidebarMenu.setBehindOffsetRes(R.dimen.sidebar_offset);
        sidebarMenu.setFadeDegree(0.35f);
        sidebarMenu.attachToActivity(this, 1);
        sidebarMenu.setShadowDrawable(R.drawable.shadow);
        sidebarMenu.setMenu(R.layout.sidebar);
        sidebarMenu.setMode(0);
        
        resources = getResources();
        // The titles must be loaded before the first createTabIndicator call.
        tabTitles = resources.getStringArray(R.array.main_button_title);
        
        ImageView button = (ImageView)findViewById(R.id.titlebar_sidebar_button);
        button.setOnClickListener(this);

        button = (ImageView)findViewById(R.id.titlebar_download_button);
        button.setOnClickListener(this);
        
        moreButton = (ImageView)findViewById(R.id.titlebar_more_button);
        moreButton.setOnClickListener(this);
        
        tabContent = (FrameLayout) findViewById(R.id.tabContent);
        
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup has to run before addTab. The tab tags "shelf", "bookcity", "search" and
        // "settings" are the ids onTabChanged receives, and "shelf" is also the fragment tag
        // looked up elsewhere.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
        tabHost.addTab(
        		tabHost.newTabSpec("shelf").setIndicator(createTabIndicator(0)),
        		ShelfFragment.class,
        		null);
        tabHost.addTab(
        		tabHost.newTabSpec("bookcity").setIndicator(createTabIndicator(1)),
        		BookcityFragment.class,
        		null);
        tabHost.addTab(
        		tabHost.newTabSpec("search").setIndicator(createTabIndicator(2)),
        		SearchFragment.class,
        		null);
        tabHost.addTab(
        		tabHost.newTabSpec("settings").setIndicator(createTabIndicator(3)),
        		SettingsFragment.class,
        		null);
        
        // Registered after all four tabs exist, so it handles the switches the user makes later.
        tabHost.setOnTabChangedListener(this);
        
        LayoutInflater inflater = getLayoutInflater();
        View popupMenuView = inflater.inflate(R.layout.popup_menu, null);
        // 打开本地文件
        Button menuButton = (Button)popupMenuView.findViewById(R.id.btnOpenLocal);
        menuButton.setOnClickListener(this);

        // 阅读历史
        menuButton = (Button)popupMenuView.findViewById(R.id.btnReaderHistory);
        menuButton.setOnClickListener(this);
       
        // Created focusable so the popup takes input focus. Together with setOutsideTouchable and
        // the background drawable, a touch outside closes it.
        morePopup = new PopupWindow(
                popupMenuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
        morePopup.setAnimationStyle(R.style.popup_menu);

        morePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);

        popupMenuView.setFocusableInTouchMode(true);

        morePopup.update();
        // UpgradeService is started each time this activity is created.
        Intent intent = new Intent();
        intent.setClass(this, UpgradeService.class);
        this.startService(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // onMenuOpened is reached only when the options menu has at least one item; the item
        // itself is never shown.
        menu.add("menu");//必须创建一个item
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu key toggles the sidebar, and returning false keeps the options menu from
        // opening.
        sidebarMenu.toggle();
        return false;
    }

    /**
     * Nothing is written to outState, not even by the superclass, so no tab or fragment state is
     * stored for re-creation.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
	}
    @Override
    protected void onDestroy() {
    	dismissMorePopup();
    	super.onDestroy();
    }
	@Override
	public void onTabChanged(String tabId) {
		// 书架页面启用SlideMenu
        if (tabId.equals("shelf")) {
        	// On the shelf tab, gestures over the content area reach the sidebar and the more
        	// button shows; its popup acts on the shelf fragment.
        	sidebarMenu.removeIgnoredView(tabContent);
            moreButton.setVisibility(View.VISIBLE);
        } else {
        	// On every other tab the content area is ignored by the sidebar and the more button is
        	// hidden.
        	sidebarMenu.addIgnoredView(tabContent);
            moreButton.setVisibility(View.GONE);
        }
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: first it closes an open sidebar, otherwise it runs the normal
		// back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(sidebarMenu.isMenuShowing()){
				sidebarMenu.showContent();
				return true;
			}else{
				super.onBackPressed();
				return true;
			}
        }		
		return super.onKeyDown(keyCode, event);
	}
}
