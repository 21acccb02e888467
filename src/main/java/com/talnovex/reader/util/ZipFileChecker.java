/*
 * Detects ZIP archives from their first four bytes and copies the first text entry out of one.
 * extract walks the entries with java.util.zip, writes to a temporary file and renames it into
 * place.
 */
package com.talnovex.reader.util;

import com.talnovex.reader.storage.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Recognises a ZIP file by its signature, whatever its name, and unpacks the text file in it.
 */
public class ZipFileChecker {

    /**
     * True when the file starts with the ZIP local header signature "PK\3\4".
     */
    public static boolean isZipFile(String path) {
        byte[] head = new byte[4];
        try {
            InputStream in = new FileInputStream(path);
            // A single read may return fewer bytes. Any count short of four, including -1 for an
            // empty file, gives false.
            int count = in.read(head);
            in.close();
            return count == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isArchive(String path) {
        return isZipFile(path);
    }

    /**
     * Writes the first .txt entry next to the archive, named after the archive with ".txt" (an
     * archive already named so is replaced), and returns its path, or null when there is none or it
     * cannot be read.
     */
    public static String extract(String path) {
        try {
            ZipFile zip = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only the last path segment is tested, so docs/Book.TXT matches through its
                // lower-cased name.
                String name = new File(entry.getName()).getName();
                if (entry.isDirectory()
                        || !name.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                    continue;
                }
                File target = new File(FileUtils.replaceExtension(path, "txt"));
                // Writing to name.txt.tmp first means the final name appears only after the whole
                // entry is copied; for book.zip the result is book.txt beside it.
                File temp = new File(target.getPath() + ".tmp");
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(temp);
                byte[] buf = new byte[8192];
                int count;
                while ((count = in.read(buf)) != -1) {
                    out.write(buf, 0, count);
                }
                // The streams and the archive are closed before the rename. A failed rename
                // returns null and leaves the temporary file in place.
                out.close();
                in.close();
                zip.close();
                return temp.renameTo(target) ? target.getPath() : null;
            }
            zip.close();
        } catch (IOException e) {
        }
        return null;
    }
}
