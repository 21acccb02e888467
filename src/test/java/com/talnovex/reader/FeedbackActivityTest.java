package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.stubs.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings tab's feedback row opens the form, which refuses a short text and sends a
 * longer one to the feedback server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/** Starts the app, follows it to the main screen and opens the feedback form from the settings tab. */
	private static FeedbackActivity openFeedback() throws Exception {
		// Started before Device.start(), so the server is already up when the form sends.
		StandInServers.start();
		Device.mountStorage();
		MainActivity main = Device.start().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("settings");
		// Lets the tab switch complete, so the settings fragment has a view before the feedback
		// row is looked up in it.
		Device.settle();
		main.getSupportFragmentManager().findFragmentByTag("settings").getView()
				.findViewById(R.id.rlFeedback).performClick();
		return Device.follow(main, FeedbackActivity.class);
	}

	private static void submit(FeedbackActivity form, String text) {
		((EditText) form.findViewById(R.id.etContent)).setText(text);
		form.findViewById(R.id.rlSubmit).performClick();
	}

	private static String status(FeedbackActivity form) {
		return ((TextView) form.findViewById(R.id.tvStatus)).getText().toString();
	}

	@Test
	public void sendsFeedbackAndCloses() throws Exception {
		FeedbackActivity form = openFeedback();
		// The nanoTime suffix makes the text unique, so contains() can only match this run's
		// submission and not one left by another test.
		String text = "The night mode is too dark " + System.nanoTime();
		submit(form, text);
		// Sending does not close the form at once, so the test waits until the form is finishing
		// before checking the server.
		Device.waitFor(form::isFinishing);
		assertTrue(StandInServers.feedback().contains(text));
		assertEquals(form.getString(R.string.settings_feedback_success), ShadowToast.getTextOfLatestToast());
	}

	/** Under 4 characters after trimming is refused with its message, nothing sent, and the form takes another try. */
	@Test
	public void refusesShortText() throws Exception {
		FeedbackActivity form = openFeedback();
		// The count taken before any submission; if it is unchanged after settling, neither short
		// text reached the server.
		int sent = StandInServers.feedback().size();
		// "abc" has 3 characters and "  ab  " trims to 2, so both fall under the 4-character
		// limit.
		for (String text : new String[] { "abc", "  ab  " }) {
			submit(form, text);
			assertEquals(form.getString(R.string.settings_feedback_is_too_less), status(form));
		}
		// Lets any pending work run before counting, so a late send would still be caught.
		Device.settle();
		assertEquals(sent, StandInServers.feedback().size());
		assertFalse(form.isFinishing());
		// Exactly 4 characters, the shortest accepted text, shows that the form still sends after
		// being refused twice.
		submit(form, "abcd");
		Device.waitFor(form::isFinishing);
	}
}
