/*
 * Writes ZIP files with ZipOutputStream and checks ZipFileChecker. isArchive is tested on file
 * starts, and extract writes the first .txt entry to a .txt file named after the archive. extract
 * gives null when no text entry is found or the archive breaks off.
 */
package com.talnovex.reader.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileCheckerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A ZIP at name holding the entries (name, text) in order; a name ending in '/' is a folder. */
	private String zip(String name, String... entries) throws Exception {
		// entries alternate name and text, so an odd count runs past the array at the last name.
		File file = new File(dir.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(UTF_8));
				out.closeEntry();
			}
		}
		return file.getPath();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), UTF_8);
	}

	@Test
	public void unpacksTheFirstTextEntryNamedAfterTheArchive() throws Exception {
		// Saved as the download screen saves every source: <book name>.txt, whatever the format.
		String book = zip("白塔往事.txt", "pics/", "", "pics/cover.jpg", "jpeg", "text/shancheng.txt", "第一章 山城", "b.txt", "other");
		assertTrue(ZipFileChecker.isArchive(book));
		assertFalse(RarFileChecker.isArchive(book));
		// The folder and picture entries come first, yet the text of text/shancheng.txt is taken,
		// not that of b.txt. The archive is already named .txt, so the text lands at the same
		// path.
		assertEquals(book, ZipFileChecker.extract(book));
		assertEquals("第一章 山城", read(book));
		assertFalse(ZipFileChecker.isArchive(book));

		// Two books whose archives hold the same entry name get a file each.
		String other = zip("other.zip", "text/shancheng.txt", "another book");
		// other.zip unpacks to other.txt beside it, named after the archive rather than the entry,
		// and the first book's text is left as it was.
		assertEquals(new File(dir.getRoot(), "other.txt").getPath(), ZipFileChecker.extract(other));
		assertEquals("another book", read(dir.getRoot() + "/other.txt"));
		assertEquals("第一章 山城", read(book));
	}

	@Test
	public void refusesWhatIsNoZipOrHoldsNoText() throws Exception {
		File text = dir.newFile("plain.txt");
		Files.write(text.toPath(), "PK is not enough".getBytes(UTF_8));
		File tiny = dir.newFile("tiny.txt");
		Files.write(tiny.toPath(), new byte[] {'P', 'K', 3});
		// Starting with PK is not enough to count, and a missing file gives false rather than an
		// exception.
		assertFalse(ZipFileChecker.isArchive(text.getPath()));
		assertFalse(ZipFileChecker.isArchive(tiny.getPath()));
		assertFalse(ZipFileChecker.isArchive(dir.getRoot() + "/missing.txt"));

		String pictures = zip("pictures.zip", "cover.jpg", "jpeg");
		assertTrue(ZipFileChecker.isArchive(pictures));
		assertNull(ZipFileChecker.extract(pictures));
		File broken = dir.newFile("broken.zip");
		// Seven bytes with a ZIP start and nothing after it.
		Files.write(broken.toPath(), new byte[] {'P', 'K', 3, 4, 0, 0, 0});
		assertNull(ZipFileChecker.extract(broken.getPath()));
	}
}
