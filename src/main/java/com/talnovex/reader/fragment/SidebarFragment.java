/*
 * Builds the side menu: an account row that opens the login screen, two rows that show a tips
 * toast, and a register label that shows a different toast. The login screen is started from the
 * host activity with request code 260, so the activity must pass the result on to onProfileResult.
 * A successful result refreshes the nickname and description from the shared "config" preferences.
 */
package com.talnovex.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnovex.reader.LoginActivity;
import com.talnovex.reader.R;

public class SidebarFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private TextView registerView;

	private TextView nickNameView;
	private TextView promptView;

    private SharedPreferences preferences;

    /**
     * Only a successful result for request 260 updates the views. Missing keys read as "", which
     * blanks the nickname or description rather than leaving old text.
     */
    public void onProfileResult(int requestCode, int resultCode, Intent data) {
        //only react to successful results
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 260: {
                String nickname = preferences.getString("nickname", "");
                nickNameView.setText(nickname);
                String prompt = preferences.getString("description", "");
                promptView.setText(prompt);
                break;
            }
            default:
                break;
        }
    }


	@Override
	public void onClick(View view) {
		// The notification and favourite rows show the same tips message. The register label shows
		// a separate message instead of opening anything.
		switch (view.getId()) {
		case R.id.llNotification:
            Toast.makeText(getActivity(), getString(R.string.beta_sidebar_tips), Toast.LENGTH_LONG).show();
            break;
		case R.id.llFavourite:
            Toast.makeText(getActivity(), getString(R.string.beta_sidebar_tips), Toast.LENGTH_LONG).show();
			break;
        case R.id.tvCommon:
            Toast.makeText(getActivity(), getString(R.string.beta_sidebar_forbidden), Toast.LENGTH_LONG).show();
            break;
		case R.id.rlAccount: {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Started from the activity, so the result arrives there and must be passed to
            // onProfileResult.
            getActivity().startActivityForResult(intent, 260);
			break;
        }
		default:
			break;
		}
	}

    /**
     * The preferences are fetched before super.onCreate, so they are ready before onProfileResult
     * can read them.
     */
    public void onCreate(Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sidebar, null);
		RelativeLayout rlAccount = (RelativeLayout) rootView.findViewById(R.id.rlAccount);
		rlAccount.setOnClickListener(this);
		LinearLayout llFavourite = (LinearLayout) rootView.findViewById(R.id.llFavourite);
		llFavourite.setOnClickListener(this);
		LinearLayout llNotification = (LinearLayout) rootView.findViewById(R.id.llNotification);
		llNotification.setOnClickListener(this);
		registerView = (TextView) rootView.findViewById(R.id.tvCommon);
		registerView.setText(getString(R.string.beta_sidebar_register));
		registerView.setOnClickListener(this);
		// These two views are not filled when the view is created. They show profile text only
		// after a successful login result.
		nickNameView = (TextView) rootView.findViewById(R.id.tvNickName);
		promptView = (TextView) rootView.findViewById(R.id.tvPrompt);
		return rootView;
	}
}
