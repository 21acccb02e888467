/*
 * Path-string and storage helpers for app files on external storage. The string helpers split on
 * the last '.' or '/' and do no normalization.
 */
package com.talnovex.reader.storage;

import android.os.Environment;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class FileUtils {

    /**
     * The search covers the whole path, so a dot in a directory name counts: "a.b/c" gives "b/c",
     * and "book." gives "".
     */
    public static String getExtension(String fpath) {
        String ext = "";
        int dotPos = fpath.lastIndexOf('.');
        if (dotPos != -1) {
            ext = fpath.substring(dotPos + 1, fpath.length());
        }
        return ext;
    }

    /**
     * Avoids a doubled separator: "/sd/" and "/sd" joined with "x" both give "/sd/x".
     */
    public static String joinPath(String parent, String child) {
        if (parent.endsWith(File.separator)) {
            return parent + child;
        } else {
            return parent + File.separator + child;
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * A dot in a directory name also matches here, so "a.b/c" gives "a".
     */
    public static String stripExtension(String fpath) {
        int pos = fpath.lastIndexOf('.');
        if (pos != -1) {
            return fpath.substring(0, pos);
        }
        return fpath;
    }

    /**
     * The dot is kept, so "a.txt" with "epub" gives "a.epub". A path with no dot comes back
     * unchanged, without ext added.
     */
    public static String replaceExtension(String fpath, String ext) {
        int pos = fpath.lastIndexOf('.');
        if (pos != -1) {
            String pureName = fpath.substring(0, pos + 1);
            return pureName + ext;
        }
        return fpath;
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the storage root
     * plus "bookapp", so a root of /mnt/sdcard gives /mnt/sdcard/bookapp.
     */
    public static String getAppDir() {
        StringBuffer sbPath = new StringBuffer();
        if (FileUtils.isSdCardMounted()) {
            sbPath.append(getExternalPath());
            sbPath.append(File.separator);
        } else {
            return null;
        }
        sbPath.append("bookapp");
        return sbPath.toString();
    }

    /**
     * Only '/' counts as a separator, so "name.txt" gives "" and "/a" also gives "".
     */
    public static String getParentDir(String filePath) {
        int pos = filePath.lastIndexOf('/');
        String dir = "";
        if (pos != -1) {
            dir = filePath.substring(0, pos);
        }
        return dir;
    }

    public static boolean renameFile(String oriFile, String newFile) {
        File oriFileObj = new File(oriFile);
        return oriFileObj.renameTo(new File(newFile));
    }

    /**
     * "/a/b.txt" gives "b.txt", and a path without '/' is returned whole.
     */
    public static String getFileName(String fpath) {
        int pos = fpath.lastIndexOf('/');
        if (pos != -1) {
            return fpath.substring(pos + 1);
        } else {
            return fpath;
        }
    }

    public static String getNameWithoutExtension(String fpath) {
        int pos = fpath.lastIndexOf('.');
        if (pos != -1)
            return fpath.substring(0, pos);
        else
            return fpath;
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it. Returns false when
     * mkdirs fails, for example when a regular file occupies the path.
     */
    public static boolean ensureDir(String fpath) {
        File folder = new File(fpath);
        if (folder.exists() && folder.isDirectory())
            return true;
        return folder.mkdirs();
    }


    // Breadth-first search for the first .txt file below rootDir.
    public static String findTxtFile(String rootDir) {
        // Matches ".txt" case-insensitively. Each directory is scanned completely before any
        // deeper level. Order within a directory follows listFiles, which is unspecified. Returns
        // null when rootDir is not a directory or nothing matches.
        File root = new File(rootDir);
        if (!root.exists() || !root.isDirectory()) {
            return null;
        }
        Queue<File> queue = new LinkedList<File>();
        queue.offer(root);
        while (!queue.isEmpty()) {
            File cur = queue.poll();
            // Entries are skipped only when they neither exist nor are directories. listFiles
            // returning null, as for an unreadable directory, is caught by the next check.
            if (!cur.exists() && !cur.isDirectory()) {
                continue;
            }
            File files[] = cur.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    queue.offer(f);
                } else {
                    String fName = f.getName();
                    if (fName.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                        return f.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

}
