/*
 * Runs Caldanex.DownloadManager jobs and checks them two ways: through the rows that query returns
 * and through the broadcasts the manager sends. Each test starts StandInServers and calls
 * Caldanex.init. It then registers a receiver for the "test.download" action, which appends each
 * broadcast's DATA map to seen in the order it arrives. The tests cover a queued second job,
 * stopping and restarting a job, and a body with no Content-Length. The helpers row and status
 * read one job's row by URL. tearDown waits until no DownloadThread is alive, so a job left over
 * from one test cannot still be writing when the next test starts.
 */
package com.caldanex.open;

import static com.caldanex.open.CaldanexCatalogueTest.asked;
import static com.caldanex.open.CaldanexCatalogueTest.fails;
import static com.caldanex.open.CaldanexCatalogueTest.serve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.caldanex.open.model.DownloadThread;
import com.talnovex.reader.Device;
import com.talnovex.stubs.StandInServers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Caldanex.DownloadManager jobs against the stand-in file host, watched through its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CaldanexDownloadTest {

	/**
	 * The tests compare the bytes fetched from A and B with stubs/data/texts/shancheng.txt and
	 * yehang.txt.
	 */
	private static final String A = "http://a.cdn123.net/book/shancheng.txt", B = "http://a.cdn123.net/book/yehang.txt";
	private Application app;
	/**
	 * The receiver fills this list in arrival order, so each index below names one broadcast in
	 * the sequence.
	 */
	private final List<Map<?, ?>> seen = new ArrayList<>();
	private File fileA, fileB;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		Caldanex.init(app, "YOUR_CALDANEX_APP_KEY");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add((Map<?, ?>) intent.getSerializableExtra("DATA"));
			}
		}, new IntentFilter("test.download"));
		fileA = new File(app.getFilesDir(), "a.txt");
		fileB = new File(app.getFilesDir(), "b.txt");
	}

	@After
	public void tearDown() {
		// Files are released before the wait, because a thread blocked on a held file would never
		// end and waitFor would fail after its 20 seconds.
		StandInServers.holdFiles(false);
		Device.waitFor(CaldanexDownloadTest::noThreadRuns);
	}

	@Test
	public void secondJobStartsWhenTheFirstCompletes() throws Exception {
		// With 1 as the first argument, B stays "new" while A is held, so only one job runs at a
		// time.
		Caldanex.DownloadManager manager = new Caldanex.DownloadManager(1, "test.download");
		// Holding the files keeps A from finishing, so B can be seen queued before anything
		// completes.
		StandInServers.holdFiles(true);
		manager.startJob(A, fileA.getPath());
		manager.startJob(B, fileB.getPath());
		assertEquals("new", status(manager, B));
		StandInServers.holdFiles(false);
		Device.waitFor(() -> "complete".equals(status(manager, B)));

		assertEquals("complete", status(manager, A));
		assertEquals("100.00%", row(manager, B).get("percent"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/texts/shancheng.txt")), Files.readAllBytes(fileA.toPath()));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/texts/yehang.txt")), Files.readAllBytes(fileB.toPath()));
		// There are three broadcasts per job (start, progress, end), so two jobs give 6, and their
		// order shows A ended before B started.
		Device.waitFor(() -> seen.size() == 6);
		assertEquals(A, seen.get(0).get("url"));
		assertEquals("任务启动", seen.get(0).get("status"));
		assertEquals("100.00%", seen.get(1).get("percent"));
		assertEquals("任务结束", seen.get(2).get("status"));
		assertEquals(B, seen.get(3).get("url"));	// the start names the job that starts, not the one that ended
		assertEquals("任务启动", seen.get(3).get("status"));
		assertEquals(B, seen.get(4).get("url"));	// B moves only after A has ended
		assertEquals("下载中", seen.get(4).get("status"));
		assertEquals("任务结束", seen.get(5).get("status"));

		// Only A's row goes: a null filter then lists every row, one here, and asking for A by URL
		// finds none.
		manager.removeJob(A);
		assertEquals(1, manager.query(null).size());
		assertEquals(B, row(manager, B).get("url"));
		assertEquals(0, manager.query(new String[] {A}).size());
	}

	@Test
	public void stoppedJobStartsAgainFromTheBeginning() throws Exception {
		Caldanex.DownloadManager manager = new Caldanex.DownloadManager(1, "test.download");
		StandInServers.holdFiles(true);
		manager.startJob(A, fileA.getPath());
		manager.stopJob(A);
		assertEquals("stop", status(manager, A));	// a stopped job starts from 0 next time
		StandInServers.holdFiles(false);
		// The row is read only after the stopped job's thread has ended, so the percent checked is
		// its final value.
		Device.waitFor(CaldanexDownloadTest::noThreadRuns);
		assertEquals("0%", row(manager, A).get("percent"));

		manager.startJob(A, fileA.getPath());
		Device.waitFor(() -> "complete".equals(status(manager, A)));
		// 2008 bytes is the whole of shancheng.txt, so the restart wrote the complete file.
		assertEquals(2008, fileA.length());

		List<String> asked = asked(() -> {	// a completed job continues from what the table says: nothing to fetch
			manager.startJob(A, fileA.getPath());
			Device.waitFor(CaldanexDownloadTest::noThreadRuns);
		});
		assertEquals(0, asked.size());
		assertEquals("complete", status(manager, A));
		// fails returns the exception that the call throws; an empty save path is rejected with
		// this message before any job starts.
		assertEquals("Please check path is not empty !", fails(() -> manager.startJob(B, "")).getMessage());
	}

	@Test
	public void jobOfUnknownLengthCompletesAtItsEnd() throws Exception {
		Caldanex.DownloadManager manager = new Caldanex.DownloadManager(1, "test.download");
		byte[] body = new byte[100 * 1024];
		Arrays.fill(body, (byte) 'x');
		String url = serve(body, null, new ArrayList<>());	// chunked: no Content-Length
		manager.startJob(url, fileA.getPath());
		Device.waitFor(CaldanexDownloadTest::noThreadRuns);
		assertEquals("complete", status(manager, url));
		assertEquals(body.length, fileA.length());
		// Even with no length known in advance, the percent reaches 100.00% once the body ends.
		assertEquals("100.00%", row(manager, url).get("percent"));
	}

	/**
	 * Exactly one row per URL is asserted, so a duplicate row for a URL fails the calling test
	 * here.
	 */
	private static Map<?, ?> row(Caldanex.DownloadManager manager, String url) {
		List<?> rows = manager.query(new String[] {url});
		assertEquals(1, rows.size());
		return (Map<?, ?>) rows.get(0);
	}

	private static String status(Caldanex.DownloadManager manager, String url) {
		return (String) row(manager, url).get("status");
	}

	private static boolean noThreadRuns() {
		// Every live thread in the JVM is checked, but only DownloadThread instances count, so
		// other threads do not delay the wait.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread && t.isAlive());
	}
}
