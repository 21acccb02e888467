/*
 * Tests the SDK's catalogue calls under Robolectric against StandInServers, started and
 * re-initialised with the app key before each test. Besides call results they check caching and
 * argument checks by slicing the server's request log with asked and count, and check refusals
 * with fails, which returns the CaldanexException a call throws. serve starts a separate local
 * HTTP server for Client tests that need a chosen Cache-Control header.
 */
package com.caldanex.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldanex.open.http.Client;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.stubs.StandInServers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The catalogue calls of the SDK as a caller makes them, against the stand-in bookstore. */
@RunWith(RobolectricTestRunner.class)
public class CaldanexCatalogueTest {

	/**
	 * Unlike Runnable, lets the wrapped lambda throw checked exceptions.
	 */
	interface Call {
		void run() throws Exception;
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		Caldanex.init(app, "YOUR_CALDANEX_APP_KEY");
	}

	@Test
	public void catalogueCallsReturnTheirData() throws Exception {
		JSONArray categories = Caldanex.getCategoryList("1.0");
		assertEquals("小说", categories.getJSONObject(0).getString("name"));
		JSONArray second = Caldanex.getSecondCategoryList(17, "1.0");
		assertEquals("都市小说", second.getJSONObject(0).getString("name"));

		JSONObject page2 = Caldanex.getBookListOfSecondCategory(21, 20, 17, 18, "1.0");
		// 24 books, starting at 21 with 20 per page, leaves the 4 books 21..24.
		assertEquals(24, page2.getInt("bookcount"));
		assertEquals(4, page2.getJSONArray("matches").length());

		JSONObject detail = Caldanex.getBookDetailById(1, "1.0");
		assertEquals("白塔往事", detail.getString("name"));
		assertEquals("http://a.cdn123.net/book/shancheng.txt", detail.getJSONArray("links").getJSONObject(0).getString("url"));

		JSONObject chapters = Caldanex.getChapterList(1, 1, 20, 1, "1.0");
		assertEquals("第三章 归途", chapters.getJSONArray("chapterlist").getJSONObject(0).getString("name"));

		JSONObject found = Caldanex.getSearchResult("城市", 1, 5, "doc", 7, "1.0");
		assertEquals(24, found.getInt("bookcount"));
		// 5 per page out of 24 fills the first page with 5 matches.
		assertEquals(5, found.getJSONArray("matches").length());

		assertEquals("热门榜", Caldanex.getAllTopList("1.0").getJSONObject(0).getString("name"));
		assertEquals("往事", Caldanex.getHotWords(1, 20, "1.0").getJSONArray("words").getString(0));
	}

	@Test
	public void keptAnswerIsServedFromCacheWithinMaxAge() throws Exception {
		List<String> asked = asked(() -> {
			JSONArray first = Caldanex.getHotBooks(1, 20, "1.0");
			assertEquals(first.toString(), Caldanex.getHotBooks(1, 20, "1.0").toString());
			Caldanex.getHotBooks(21, 20, "1.0");
			Caldanex.getCommentByBookId(1, 20, 1, "1.0");
			Caldanex.getCommentByBookId(1, 20, 1, "1.0");
		});
		// The repeated first page is served from the cache; starting at 21 is a different request
		// and is asked once.
		assertEquals(2, count(asked, "/hotbook?"));	// each page once
		assertEquals(2, count(asked, "/cmnt?"));	// comments carry no max-age
	}

	@Test
	public void serverRefusalsAndNoNetworkEndInCaldanexException() throws Exception {
		CaldanexException e = fails(() -> Caldanex.getBookDetailById(999, "1.0"));
		assertEquals(2, e.getStatusCode());
		assertEquals("unknown book id", e.getError());

		Caldanex.init(app, "WRONG_KEY");
		// A wrong key gets status 1; a null key is refused before any request.
		assertEquals(1, fails(() -> Caldanex.getCategoryList("1.0")).getStatusCode());
		Caldanex.init(app, null);
		assertEquals("Caldanex token is not set!", fails(() -> Caldanex.getCategoryList("1.0")).getMessage());

		Caldanex.init(app, "YOUR_CALDANEX_APP_KEY");
		Caldanex.getCategoryList("1.0");	// kept in the cache, yet not given out without a network
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(fails(() -> Caldanex.getCategoryList("1.0")).getMessage().startsWith("Network is not connected"));
	}

	@Test
	public void argumentChecksRefuseBeforeAnyRequest() throws Exception {
		List<String> asked = asked(() -> {
			// Every check throws before a request is made, which the empty request slice below
			// proves.
			assertEquals("The value of p and psize cannot be smaller than 0!", fails(() -> Caldanex.getHotBooks(-1, 20, "1.0")).getMessage());
			assertEquals("The value of psize cannot be larger than 30!", fails(() -> Caldanex.getAuthorBookListByName("方知行", 1, 31, "1.0")).getMessage());
			assertEquals("name cannot be empty!", fails(() -> Caldanex.getAuthorBookListByName("", 1, 20, "1.0")).getMessage());
			assertEquals("q cannot be empty!", fails(() -> Caldanex.getSearchResult(null, 1, 20, "txt", 0, "1.0")).getMessage());
			assertEquals("The value of desc must be 0 or 1!", fails(() -> Caldanex.getChapterList(1, 1, 20, 2, "1.0")).getMessage());
			assertEquals("tagname cannot be empty!", fails(() -> Caldanex.getTagByName(1, 20, "", "1.0")).getMessage());
			assertEquals("length cannot be larger than 30 or smaller than 0!", fails(() -> Caldanex.getRandomAuthorByLength(31, "1.0")).getMessage());
			// Only that some CaldanexException is thrown.
			fails(() -> Caldanex.getRecBooksById(1, -1, "1.0"));
		});
		assertEquals(0, asked.size());
	}

	@Test
	public void clientPostAndCacheControlForms() throws Exception {
		Client client = new Client(app, "YOUR_CALDANEX_APP_KEY");
		String api = "http://api.bookstore.example";
		assertEquals("小说", new JSONArray(client.post(api + "/category", new HashMap()).getResponseAsString()).getJSONObject(0).getString("name"));
		assertEquals(24, new JSONObject(client.post(api + "/category?cid=17", new HashMap(Collections.singletonMap("scid", "18")))
				.getResponseAsString()).getInt("bookcount"));	// a query and the token in one
		String hot = client.get(api + "/hotbook").getResponseAsString();
		client.post(api + "/top", new HashMap());	// a post is not kept under the get before it
		assertEquals(hot, client.get(api + "/hotbook").getResponseAsString());

		List<String> seen = new ArrayList<>();
		for (String cacheControl : new String[] {"no-cache", "max-age=300, public"}) {
			// The body is wrapped in the SDK's status and result envelope; the client hands back
			// only result, as the asserts show.
			String url = serve(("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"result\":[\"" + cacheControl + "\"]}").getBytes(StandardCharsets.UTF_8), cacheControl, seen);
			assertEquals("[\"" + cacheControl + "\"]", client.get(url).getResponseAsString());
			assertEquals("[\"" + cacheControl + "\"]", client.get(url).getResponseAsString());
		}
		// 2 requests for no-cache plus 1 for max-age=300.
		assertEquals(3, seen.size());	// no-cache asked twice, max-age once
	}

	/** A server on this machine that answers every request with body, a Cache-Control (if any) and a length (chunked if none). */
	static String serve(byte[] body, String cacheControl, List<String> seen) throws IOException {
		// Port 0 lets the system pick a free port, read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// Records the path and query of each request.
			seen.add(ex.getRequestURI().toString());
			if (cacheControl != null) ex.getResponseHeaders().set("Cache-Control", cacheControl);
			ex.sendResponseHeaders(200, cacheControl != null ? body.length : 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** The requests the stand-in server received while the call ran. */
	static List<String> asked(Call call) throws Exception {
		// The log only grows, so the entries past its earlier size are the ones this call caused;
		// the copy stays unchanged by later requests.
		int before = StandInServers.requests().size();
		call.run();
		return new ArrayList<>(StandInServers.requests().subList(before, StandInServers.requests().size()));
	}

	static int count(List<String> asked, String path) {
		// Logged requests begin with the host; the trailing "?" in paths like "/hotbook?" keeps a
		// longer path with the same start from matching.
		return (int) asked.stream().filter(r -> r.startsWith("api.bookstore.example" + path)).count();
	}

	static CaldanexException fails(Call call) throws Exception {
		try {
			call.run();
		} catch (CaldanexException e) {
			return e;
		}
		fail("no CaldanexException");
		// Never reached after fail, but the method still needs a return.
		return null;
	}
}
