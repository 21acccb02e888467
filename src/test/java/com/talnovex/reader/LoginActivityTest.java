package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sidebar's account row opens the sign-in form; a sign-in closes it and the sidebar shows
 * the nickname and description (users in stubs/data/users.tsv).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private MainActivity main;
	private LoginActivity login;

	/** Starts the app, follows it to the main screen, opens the sidebar and taps its account row. */
	@Before
	public void openLogin() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		main = Device.start().get();
		main.findViewById(R.id.titlebar_sidebar_button).performClick();
		main.findViewById(R.id.rlAccount).performClick();
		login = Device.follow(main, LoginActivity.class);
	}

	private void signIn(String user, String password) {
		((EditText) login.findViewById(R.id.etUser)).setText(user);
		((EditText) login.findViewById(R.id.etPasswords)).setText(password);
		login.findViewById(R.id.rlLogin).performClick();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void signInShowsNicknameInSidebar() {
		signIn("reader", "reader123");
		Device.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The result is delivered to main by hand with request code 260, and only then are the
		// sidebar's fields read.
		main.onActivityResult(260, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("书虫", text(main, R.id.tvNickName));
		assertEquals("每天读一点", text(main, R.id.tvPrompt));
	}

	/** An empty (or blank) user or password is refused with its message; a wrong password shows the server's. */
	@Test
	public void refusals() {
		// Two spaces are refused just like an empty user, so the check works on trimmed text.
		signIn("  ", "reader123");
		assertEquals(login.getString(R.string.login_invalid_user), text(login, R.id.tvStatus));
		signIn("reader", " ");
		assertEquals(login.getString(R.string.login_invalid_passwords), text(login, R.id.tvStatus));
		signIn("reader", "tester1234");
		// The authing message shows while the request is out; waiting for it to change means the
		// next read gets the server's reply instead.
		Device.waitFor(() -> !text(login, R.id.tvStatus).equals(login.getString(R.string.login_authing)));
		assertEquals("用户名或密码错误", text(login, R.id.tvStatus));
		// A refused sign-in keeps the form open for another try.
		assertFalse(login.isFinishing());
	}
}
