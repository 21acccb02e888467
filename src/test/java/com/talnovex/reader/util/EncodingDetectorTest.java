package com.talnovex.reader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ReaderActivity reads a file's first 384 bytes into a zeroed buffer and takes
 * encodingNames[detect(buffer)].
 */
public class EncodingDetectorTest {

	private static final String TEXT = "第一章 开始\r\n这是一本书的内容，Text 123。\r\n";

	private static String detect(String text, String charset) throws Exception {
		byte[] header = new byte[384];
		byte[] file = text.getBytes(charset);
		System.arraycopy(file, 0, header, 0, Math.min(file.length, header.length));
		return EncodingDetector.encodingNames[new EncodingDetector().detect(header)];
	}

	@Test
	public void tellsTextEncodingsFromByteOrderMarksAndContent() throws Exception {
		assertEquals("GBK", detect(TEXT, "GBK"));
		assertEquals("UTF-8", detect(TEXT, "UTF-8"));
		assertEquals("UTF-8", detect("\uFEFF" + TEXT, "UTF-8"));
		assertEquals("UTF-16LE", detect("\uFEFF" + TEXT, "UTF-16LE"));
		assertEquals("UTF-16BE", detect("\uFEFF" + TEXT, "UTF-16BE"));
		// Plain ASCII reads the same in GBK.
		assertEquals("GBK", detect("Chapter 1\r\nText only.\r\n", "GBK"));
		// Long files: the 384th UTF-8 byte cuts a character in two.
		String longText = "x" + TEXT.replace("\r\n", TEXT + TEXT + TEXT + TEXT + "\r\n");
		assertEquals("UTF-8", detect(longText, "UTF-8"));
		assertEquals("GBK", detect(longText, "GBK"));
	}

	@Test
	public void archivesAreNoText() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("book.txt"));
			out.write(TEXT.getBytes("GBK"));
		}
		assertEquals("OTHER", detect(zip.toString("ISO-8859-1"), "ISO-8859-1"));
		assertEquals("OTHER", detect("Rar!\u001a\u0007\u0000\u00cf\u0090\u0073\u0000", "ISO-8859-1"));
	}
}
