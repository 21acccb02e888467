/*
 * Builds small RAR 4 archives byte by byte and checks RarFileChecker against them. A text entry is
 * unpacked over the archive's own path, and an archive with no text entry gives null. A text file
 * that merely starts with the same four letters is not an archive.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class RarFileCheckerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A RAR 4 block: CRC16 (low half of the CRC32 of the rest), type, flags, size, then rest. */
	private static byte[] block(int type, int flags, byte[] rest) {
		// head holds everything after the CRC, all little-endian: 1 type byte, 2 flag bytes, 2
		// size bytes and rest. The size counts the whole block, 7 + rest, so block(0x7B, 0x4000,
		// empty) is 7 bytes.
		ByteBuffer head = ByteBuffer.allocate(5 + rest.length).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte) type).putShort((short) flags).putShort((short) (7 + rest.length)).put(rest);
		CRC32 crc = new CRC32();
		crc.update(head.array());
		// Only the low 16 bits of the CRC32 fit the short put first.
		return ByteBuffer.allocate(7 + rest.length).order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short) crc.getValue()).put(head.array()).array();
	}

	/** A RAR 4 archive at name with one stored (uncompressed) file entry. */
	private File rar(String name, String entry, String text) throws Exception {
		byte[] body = text.getBytes(UTF_8);
		byte[] entryName = entry.getBytes(UTF_8);
		CRC32 crc = new CRC32();
		crc.update(body);
		// Five ints, three bytes and one short make the 25 bytes before the name. Both sizes are
		// the body length, and the CRC is taken over the body, which follows this block as it is.
		ByteBuffer file = ByteBuffer.allocate(25 + entryName.length).order(ByteOrder.LITTLE_ENDIAN);
		file.putInt(body.length).putInt(body.length).put((byte) 2).putInt((int) crc.getValue())
				.putInt(0x50210000).put((byte) 29).put((byte) 0x30).putShort((short) entryName.length)
				.putInt(0x20).put(entryName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {'R', 'a', 'r', '!', 0x1A, 0x07, 0x00});
		out.write(block(0x73, 0, new byte[6]));
		out.write(block(0x74, 0x8000, file.array()));
		out.write(body);
		out.write(block(0x7B, 0x4000, new byte[0]));
		File rar = new File(dir.getRoot(), name);
		Files.write(rar.toPath(), out.toByteArray());
		return rar;
	}

	@Test
	public void recognisesAndUnpacksTheTextEntry() throws Exception {
		File book = rar("枫林旧事.txt", "books\\yehang.txt", "第一章 夜航");
		assertTrue(RarFileChecker.isArchive(book.getPath()));
		assertFalse(ZipFileChecker.isArchive(book.getPath()));
		// Extraction returns the same path, now holding the entry's text, so the second isArchive
		// is false.
		assertEquals(book.getPath(), RarFileChecker.extract(book.getPath()));
		assertEquals("第一章 夜航", new String(Files.readAllBytes(book.toPath()), UTF_8));
		assertFalse(RarFileChecker.isArchive(book.getPath()));

		File pictures = rar("pictures.rar", "cover.jpg", "jpeg");
		assertTrue(RarFileChecker.isArchive(pictures.getPath()));
		assertNull(RarFileChecker.extract(pictures.getPath()));
		File fake = dir.newFile("fake.txt");
		Files.write(fake.toPath(), "Rar! is a word".getBytes(UTF_8));
		assertFalse(RarFileChecker.isArchive(fake.getPath()));
	}
}
