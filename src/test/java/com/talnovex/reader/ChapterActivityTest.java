/*
 * Checks the chapter scan and chapter navigation. The text is three preface lines, then three
 * headings each followed by 30 body lines, saved as GBK. The test opens it in the reader and waits
 * until BookDao reports chapter status 2, the value it treats as the finished scan. It then opens
 * the chapter list from the sbRight menu, jumps to chapter two, and steps with the progress menu's
 * next and previous chapter buttons.
 */
package com.talnovex.reader;

import static com.talnovex.reader.ReaderActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.talnovex.reader.db.BookDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/**
 * Chapters: the first open scans the headings in the background; the list jumps to one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {

	@Before
	public void freshDatabase() {
		Device.freshDatabase();
	}

	@Test
	public void scansChaptersOnFirstOpenAndJumpsToOne() throws Exception {
		// The preface is kept short so that the first heading falls inside the file's first page.
		String text = lines("前言%d。", 3);	// the first heading lies within the file's first page
		for (String number : new String[] {"一", "二", "三"}) {
			text += "第" + number + "章 开始\r\n" + lines("正文%d。", 30);
		}
		shelve("chapters.txt", text.getBytes("GBK"));
		ReaderActivity reader = open(start(), "chapters.txt").get();
		// The chapter list is opened only after the scan has finished, so it lists the scanned
		// headings.
		Device.waitFor(() -> BookDao.getInstance(reader).getChapterStatus(reader.bookId) == 2);

		View menu = menu(reader, R.id.sbRight);
		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		ChapterActivity list = Robolectric.buildActivity(ChapterActivity.class, started.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lvListChapter);
		shadowOf(rows).populateItems();
		// Three rows, one per heading; the preface gets no row.
		assertEquals(3, rows.getChildCount());
		assertEquals("第二章 开始", text(rows.getChildAt(1), R.id.tvChapter));

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Handing back the list's result makes the reader jump to the tapped chapter.
		shadowOf(reader).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Device.pass(Duration.ofSeconds(1));
		assertEquals("第二章 开始", firstRow(reader));

		close(menu);
		// Once this call returns, the page already shows chapter three, one past chapter two.
		View progress = menu(reader, R.id.tvProgress, R.id.btnNextChapter);
		assertEquals("第三章 开始", firstRow(reader));
		progress.findViewById(R.id.btnNextChapter).performClick();	// no chapter after the last: the page stays
		assertEquals("第三章 开始", firstRow(reader));
		progress.findViewById(R.id.btnPreviousChapter).performClick();
		Device.pass(Duration.ofSeconds(1));
		// Each chapter move is posted with a delay, so one second passes before the page is read.
		assertEquals("第二章 开始", firstRow(reader));
		progress.findViewById(R.id.btnPreviousChapter).performClick();
		Device.pass(Duration.ofSeconds(1));
		assertEquals("第一章 开始", firstRow(reader));
	}
}
