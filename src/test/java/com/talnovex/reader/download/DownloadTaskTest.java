/*
 * Runs DownloadTask against the servers and checks the file and the listener events it produces.
 * run attaches a Heard listener, executes the task with a URL and a save path, and waits for one
 * of the end callbacks. The first test seeds a download row and a partial file to check resuming
 * and restarting. The second checks the codes reported when the server refuses or cannot be
 * reached.
 */
package com.talnovex.reader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.talnovex.reader.Device;
import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Download;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** What the listener heard: the last progress and how the task ended. */
	private static class Heard implements DownloadListener {
		/**
		 * Starting at -1 shows when no progress was ever reported.
		 */
		long downloaded = -1, total = -1;
		String end;

		public void onProgress(int id, long downloadedBytes, long totalBytes) {
			downloaded = downloadedBytes;
			total = totalBytes;
		}

		public void onFinished(int id) {
			end = "finished " + id;
		}

		public void onError(int id, int responseCode) {
			end = "error " + id + " " + responseCode;
		}

		public void onCancelled(int id) {
			end = "cancelled " + id;
		}
	}

	private Heard run(int id, String url, File file) {
		Heard heard = new Heard();
		DownloadTask task = new DownloadTask(context, id);
		task.setListener(heard);
		task.execute(url, file.getPath());
		// Any of the three end callbacks sets end, so the wait ends on success, error or cancel
		// alike.
		Device.waitFor(() -> heard.end != null);
		return heard;
	}

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.freshDatabase();
	}

	@Test
	public void resumesAPartialFileWithARangeRequest() throws Exception {
		byte[] book = Files.readAllBytes(Paths.get("stubs/data/texts/shancheng.txt"));
		File file = new File(context.getFilesDir(), "part.txt");
		Download row = new Download();
		row.id = 1;
		row.sourceUrl = "http://a.cdn123.net/book/shancheng.txt";
		row.savePath = file.getPath();
		// This row, id 1, is what both runs below use and what getTotalLength reads back.
		BookDao.getInstance(context).insertDownload(row);
		// 700 bytes are on disk, marked so that a download from the start would show.
		byte[] part = new byte[700];
		Arrays.fill(part, (byte) 'X');
		Files.write(file.toPath(), part);

		Heard heard = run(1, row.sourceUrl, file);
		assertEquals("finished 1", heard.end);
		assertEquals(book.length, heard.downloaded);
		assertEquals(book.length, heard.total);
		assertEquals(book.length, BookDao.getInstance(context).getTotalLength(1));
		byte[] got = Files.readAllBytes(file.toPath());
		// The first 700 bytes stay as written and only the rest of the book follows them, so the
		// transfer began at byte 700.
		assertArrayEquals(part, Arrays.copyOf(got, 700));
		assertArrayEquals(Arrays.copyOfRange(book, 700, book.length), Arrays.copyOfRange(got, 700, got.length));

		// A server that ignores the Range sends the whole body (200): the file starts over.
		heard = run(1, "http://api.bookstore.example/book?id=1&ver=1.0", file);
		assertEquals("finished 1", heard.end);
		got = Files.readAllBytes(file.toPath());
		// Starting over overwrites the 'X' bytes, and both the reported total and the stored total
		// match the new file's length.
		assertNotEquals('X', got[0]);
		assertEquals(got.length, heard.total);
		assertEquals(got.length, BookDao.getInstance(context).getTotalLength(1));
	}

	@Test
	public void reportsTheRefusalOrFailure() {
		File file = new File(context.getFilesDir(), "none.txt");
		// A 404 is passed on as its code and an unreachable port as -1; in neither case is a file
		// left behind.
		assertEquals("error 2 404", run(2, "http://a.cdn123.net/book/none.txt", file).end);
		assertFalse(file.exists());
		assertEquals("error 2 -1", run(2, "http://127.0.0.1:1/book.txt", file).end);
		assertFalse(file.exists());
	}
}
