/*
 * Opens BookcitySearchActivity with a "keywords" extra. The text comes either from the typed
 * input, trimmed, or from the text of a tapped keyword view. The SearchView is given this fragment
 * as its item-click listener, so its keyword taps arrive in onClick and take the default branch,
 * next to the search button.
 */
package com.talnovex.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.reader.BookcitySearchActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.util.AppUtils;
import com.talnovex.reader.view.SearchView;

public class SearchFragment extends Fragment implements View.OnClickListener {

	private View rootView;

    private EditText keywordInput;
	private SearchView searchView;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.btnSearch: {
            // Whitespace is trimmed first, so input like "   " becomes "" with length 0. Blank
            // input focuses the field and opens the soft keyboard instead of searching.
            String keywords = keywordInput.getText().toString();
            keywords = keywords.trim();
            if (keywords.length() < 1) {
                keywordInput.requestFocus();
                AppUtils.showSoftInput(getActivity(), keywordInput);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookcitySearchActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
            }
            break;
        }
		default: {
            // Covers every click that is not the search button, such as SearchView keyword taps.
            // Only TextView sources start a search, and their text is sent without trimming.
            if (view instanceof TextView) {
                String keywords = ((TextView) view).getText().toString();
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookcitySearchActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
            }
		}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, null);
        Button searchButton = (Button) rootView.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        keywordInput = (EditText) rootView.findViewById(R.id.etKeywords);

		// The keywords are loaded before show() runs its zoom animation.
		searchView = (SearchView) rootView.findViewById(R.id.svKeywords);
		searchView.setDuration(600);
		searchView.setOnItemClickListener(this);
		searchView.loadKeywords();
        searchView.show(SearchView.ANIMATION_ZOOM);
		return rootView;
	}
}
