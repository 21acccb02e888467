/*
 * Detects RAR archives from their first six bytes and unpacks the first text entry of one with
 * junrar. The entry is written to a temporary file that is then renamed into place.
 */
package com.talnovex.reader.util;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import com.talnovex.reader.storage.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Recognises a RAR file by its signature, whatever its name, and unpacks the text file in it
 * with junrar.
 */
public class RarFileChecker {

    /**
     * True when the file starts with the RAR signature "Rar!\x1A\x07".
     */
    public static boolean isRarFile(String path) {
        byte[] head = new byte[6];
        try {
            InputStream in = new FileInputStream(path);
            // One read of up to six bytes. A shorter file, or an empty one where read gives -1,
            // fails the count check.
            int count = in.read(head);
            in.close();
            return count == 6 && head[0] == 'R' && head[1] == 'a' && head[2] == 'r'
                    && head[3] == '!' && head[4] == 0x1A && head[5] == 0x07;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isArchive(String path) {
        return isRarFile(path);
    }

    /**
     * Writes the first .txt entry next to the archive, named after the archive with ".txt" (an
     * archive already named so is replaced), and returns its path, or null when there is none or it
     * cannot be read.
     */
    public static String extract(String path) {
        try {
            Archive archive = new Archive(new File(path));
            for (FileHeader header : archive.getFileHeaders()) {
                // RAR headers may use backslashes. Turning them into slashes lets File.getName
                // keep only the last segment, so dir\book.TXT becomes book.TXT and matches.
                String name = new File(header.getFileName().replace('\\', '/')).getName();
                if (header.isDirectory()
                        || !name.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                    continue;
                }
                File target = new File(FileUtils.replaceExtension(path, "txt"));
                // The entry goes to name.txt.tmp first, so the final file appears only once
                // extraction has finished.
                File temp = new File(target.getPath() + ".tmp");
                OutputStream out = new FileOutputStream(temp);
                archive.extractFile(header, out);
                out.close();
                archive.close();
                // A failed rename returns null and the temporary file stays. Only the first .txt
                // entry is ever extracted.
                return temp.renameTo(target) ? target.getPath() : null;
            }
            archive.close();
        } catch (IOException e) {
        } catch (RarException e) {
        }
        return null;
    }
}
