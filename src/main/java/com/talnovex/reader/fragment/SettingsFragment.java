/*
 * Keeps two on/off settings, "save_traffic" and "shelf_protected", in the private "config"
 * preferences file, which SidebarFragment also reads. The toggles are restored from that file when
 * the view is built. Each change is committed at once through one editor held for the fragment's
 * life. The other rows show a fixed toast, show the version, or open the feedback screen when a
 * network is present.
 */
package com.talnovex.reader.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnovex.reader.FeedbackActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.util.AppUtils;
import com.talnovex.reader.util.CheckedChangeListener;
import com.talnovex.reader.view.CheckableRelativeLayout;

public class SettingsFragment extends Fragment implements CheckedChangeListener,
		View.OnClickListener {

	private View rootView;

	private CheckableRelativeLayout saveTrafficItem;
	private CheckableRelativeLayout shelfProtectedItem;
	private SharedPreferences.Editor preferencesEditor;
	private SharedPreferences preferences;
	
	
	@Override
	public boolean onCheckedChanged(CheckableRelativeLayout item, boolean itemState) {
		if (item == saveTrafficItem) {
			
			preferencesEditor.putBoolean("save_traffic", itemState).commit();
			
		} else if (item == shelfProtectedItem) {
			
			preferencesEditor.putBoolean("shelf_protected", itemState).commit();
			
		}
		
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlCheckUpdate:
			Toast.makeText(getActivity(), "在新版到来时自动升级向导会提示您", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rlFeedback:
			// Type 0 is treated as no connection, the same test BookcityFragment uses, so the
			// feedback screen opens only with some network present.
			if (AppUtils.getNetworkType(getActivity()) == 0) {
				Toast.makeText(getActivity(), getString(R.string.settings_feedback_network_invalid), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(), FeedbackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rlAbout:
			// The about text is the "about" string resource formatted with the app's version name.
			Toast.makeText(getActivity(), getString(R.string.about, AppUtils.getVersionName(getActivity())), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preferencesEditor = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		saveTrafficItem = (CheckableRelativeLayout) rootView.findViewById(R.id.crlSaveTraffic);
		saveTrafficItem.setOnCheckedListener(this);
		// A key that has never been written reads as false, so both toggles start off on a fresh
		// install.
		saveTrafficItem.setChecked(preferences.getBoolean("save_traffic", false));
		shelfProtectedItem = (CheckableRelativeLayout) rootView.findViewById(R.id.crlShelfProtected);
		shelfProtectedItem.setOnCheckedListener(this);
		shelfProtectedItem.setChecked(preferences.getBoolean("shelf_protected", false));
		rootView.findViewById(R.id.rlDownloadPath).setOnClickListener(this);
		rootView.findViewById(R.id.rlCheckUpdate).setOnClickListener(this);
		rootView.findViewById(R.id.rlFeedback).setOnClickListener(this);
		rootView.findViewById(R.id.rlAbout).setOnClickListener(this);

		return rootView;
	}
}
