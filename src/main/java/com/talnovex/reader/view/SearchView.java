/*
 * Fetches hot keywords through the Caldanex SDK in a BackgroundTask and lays them out as rows of
 * three equal-width labels, each wired to the application's click listener. show stores the
 * animation type and animates the rows present; showKeywords calls it again after building rows,
 * so rows that arrive later get the same animation. The listener and duration are read when labels
 * and animations are created, so they must be set before keywords arrive.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.bookcity.helper.BackgroundTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hot search keywords as rows of tappable labels. The keywords load in the background, and a tap
 * hands the tapped label to the application's click listener.
 */
public class SearchView extends LinearLayout {
    /**
     * The labels fade in.
     */
    public static final int ANIMATION_FADE = 1;
    /**
     * The labels grow from their centres.
     */
    public static final int ANIMATION_ZOOM = 2;

    private static final int KEYWORDS_PER_ROW = 3;

    /**
     * Animation length in ms; 0 until setDuration is called.
     */
    private int duration;

    /**
     * 0 until show is called; any type other than ANIMATION_ZOOM fades.
     */
    private int animationType;

    /**
     * Application defined click listener, called with the tapped label.
     */
    private OnClickListener itemClickListener;

    public SearchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Shows the keywords with the given animation. Keywords that arrive later are shown the same
     * way.
     */
    public void show(int animationType) {
        this.animationType = animationType;
        for (int i = 0; i < getChildCount(); i++) {
            // Each row animates as a whole, not label by label.
            startAnimation(getChildAt(i));
        }
    }

    private void startAnimation(View row) {
        Animation animation = animationType == ANIMATION_ZOOM
                ? new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        row.startAnimation(animation);
    }

    /**
     * Loads the hot keywords off the main thread and shows them when they arrive. On failure the
     * view stays empty.
     */
    public void loadKeywords() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // The SDK is initialised on the worker before every request.
                    Caldanex.init(getContext(), "YOUR_CALDANEX_APP_KEY");
                    return Caldanex.getHotWords(1, 10, "1.0");
                } catch (CaldanexException e) {
                    e.printStackTrace();
                }
                // A failed request returns null, which onPostExecute ignores, so the rows already
                // shown stay.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    showKeywords((JSONObject) result);
                }
            }
        }.execute();
    }

    private void showKeywords(JSONObject jsonData) {
        // Old rows go first so a reload does not add to them.
        removeAllViews();
        LinearLayout row = null;
        try {
            JSONArray words = jsonData.getJSONArray("words");
            for (int i = 0, length = words.length(); i < length; i++) {
                // A new row every third keyword: 10 keywords give 4 rows, the last holding one
                // label.
                if (i % KEYWORDS_PER_ROW == 0) {
                    row = new LinearLayout(getContext());
                    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                TextView label = new TextView(getContext());
                label.setText(words.getString(i));
                label.setGravity(Gravity.CENTER);
                label.setTextSize(16);
                label.setPadding(0, 20, 0, 20);
                label.setOnClickListener(itemClickListener);
                // Width 0 with weight 1 shares the row equally, so a row with one label gives it
                // the full width.
                row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        } catch (JSONException e) {
            // On bad JSON the rows built so far are kept and still animated below.
            e.printStackTrace();
        }
        show(animationType);
    }
}
