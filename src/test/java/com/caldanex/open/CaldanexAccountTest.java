/*
 * Tests the SDK's balance and chapter-paying calls under Robolectric, with StandInServers started
 * and a shadowed phone whose subscriber id and line number the SDK reads. payChapter answers
 * asynchronously through a Handler on the main looper; handleMessage collects each msg.obj into
 * answers, and the tests wait on its size with Device.waitFor. The request helpers asked, count
 * and fails come from CaldanexCatalogueTest.
 */
package com.caldanex.open;

import static com.caldanex.open.CaldanexCatalogueTest.asked;
import static com.caldanex.open.CaldanexCatalogueTest.count;
import static com.caldanex.open.CaldanexCatalogueTest.fails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.talnovex.reader.Device;
import com.talnovex.stubs.StandInServers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account calls of the SDK (balance, paying for a chapter) against the stand-in bookstore and billing. */
@RunWith(RobolectricTestRunner.class)
public class CaldanexAccountTest {

	private Application app;
	private TelephonyManager phone;
	private final List<Object> answers = new ArrayList<>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		// Granted so the SDK can read the shadowed subscriber id and line number set next.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setLine1Number("13800000000");
		Caldanex.init(app, "YOUR_CALDANEX_APP_KEY");
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Collects every answer payChapter posts, JSONObject or String, in arrival order.
				answers.add(msg.obj);
			}
		};
	}

	@Test
	public void balanceAndPayingForChapters() throws Exception {
		assertEquals(100, Caldanex.getBalance("1.0"));

		Caldanex.payChapter(app, 1, 1001, 5, handler, "1.0");
		Device.waitFor(() -> answers.size() == 1);
		JSONObject paid = (JSONObject) answers.get(0);
		assertEquals("success", paid.getString("status"));
		assertEquals("100", paid.getString("balance"));
		// The chapter text comes back in content; both its start and a passage inside it are
		// pinned.
		assertTrue(paid.getString("content").startsWith("<p>[广告] 书城新书上架</p>山城<p>[广告] 每日签到送书币</p>的早晨"));
		assertTrue(paid.getString("content").contains("看不清了。<br/><br/>阿林"));

		// Chapter 1003 needs a deposit: exactly one deposit request, and no content request once
		// billing answers unpaid.
		List<String> asked = asked(() -> {
			Caldanex.payChapter(app, 1, 1003, 5, handler, "1.0");
			Device.waitFor(() -> answers.size() == 2);
		});
		assertTrue(((String) answers.get(1)).startsWith("resultStatus={6001}"));	// billing answers unpaid
		assertEquals(1, count(asked, "/account/deposit?"));
		assertEquals(0, count(asked, "/chapter/content?"));
	}

	@Test
	public void accountRefusalsAndAChapterWithoutText() throws Exception {
		Caldanex.payChapter(app, 7, 7001, 5, handler, "1.0");	// paid for, but the bookstore has no text yet (status 3)
		Device.waitFor(() -> answers.size() == 1);
		assertEquals("", ((JSONObject) answers.get(0)).getString("content"));

		shadowOf(phone).setLine1Number(null);	// no phone number: the deposit cannot be ordered
		Caldanex.payChapter(app, 1, 1003, 5, handler, "1.0");
		// This failure shows up as a toast rather than a handler message.
		assertEquals("Failure calling remote service", ShadowToast.getTextOfLatestToast());

		shadowOf(phone).setSubscriberId("460000000000000");
		// An unknown subscriber id is refused by the server: the error text for the balance and
		// status 2 for paying.
		assertEquals("unknown account", fails(() -> Caldanex.getBalance("1.0")).getError());
		assertEquals(2, fails(() -> Caldanex.payChapter(app, 1, 1001, 5, handler, "1.0")).getStatusCode());
		shadowOf(phone).setSubscriberId(null);
		assertEquals("IMSI is not available!", fails(() -> Caldanex.getBalance("1.0")).getMessage());
		// Runs pending main-looper messages so any answer the refused calls had posted would be
		// counted below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers.size());	// the refused calls hand the caller nothing
	}
}
