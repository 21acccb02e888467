/*
 * Pages a generated text file from the first page to the last and back in GBK, UTF-8 and both
 * UTF-16 byte orders. It checks that backward paging meets the same page starts and first rows as
 * forward paging.
 */
package com.talnovex.reader.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Paging over a whole file and back, in each charset PageView reads. A page has 15 rows; under
 * Robolectric's text measuring a paragraph takes one row.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

	@Test
	public void pagesForwardToTheEndAndBackToTheStart() throws Exception {
		// Paragraphs of different lengths, blank lines, LF and CRLF.
		StringBuilder text = new StringBuilder();
		// Paragraph i is 第i段 plus i*37%50 more characters, for example 11 for i = 3. It ends in LF
		// when i is a multiple of 4 and CRLF otherwise, and gets a blank CRLF line when i is a
		// multiple of 7.
		for (int i = 0; i < 200; i++) {
			text.append("第").append(i).append("段");
			for (int k = 0; k < i * 37 % 50; k++) {
				text.append((char) ('一' + k));
			}
			text.append(i % 4 == 0 ? "\n" : "\r\n").append(i % 7 == 0 ? "\r\n" : "");
		}
		// The final line has no break after it, yet the last page must still end with it.
		text.append("末行");
		for (String charset : new String[] {"GBK", "UTF-8", "UTF-16LE", "UTF-16BE"}) {
			File file = File.createTempFile("book", ".txt");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(text.toString().getBytes(charset));
			}
			// charset and pageStart are static, so both are reset before each pager is built.
			PageView.charset = charset;
			PageView.pageStart = 0;
			PageView pager = new PageView(RuntimeEnvironment.getApplication(), 320, 470, 12, 16, false, 0,
					0, 0, 0, false, "book");
			pager.mapFile(file.getPath());

			ArrayList<String> forward = new ArrayList<String>();
			pager.nextPage(0);
			assertEquals("第0段", pager.lines.get(0));
			while (!pager.isLastPage()) {
				forward.add(PageView.pageStart + " " + pager.lines.get(0));
				pager.nextPage(0);
			}
			assertTrue(charset, forward.size() > 10);
			assertEquals("末行", pager.lines.get(pager.lines.size() - 1));

			ArrayList<String> back = new ArrayList<String>();
			while (!pager.isFirstPage()) {
				back.add(PageView.pageStart + " " + pager.lines.get(0));
				pager.prevPage(0);
			}
			assertEquals(0, PageView.pageStart);
			Collections.reverse(back);
			assertEquals(charset, forward, back);

			pager.nextPage(0);
			assertFalse(pager.isLastPage());
			assertEquals(forward.get(1), PageView.pageStart + " " + pager.lines.get(0));
			file.delete();
		}
	}
}
