/*
 * Filters a directory listing for ScanFilesTask, keeping every subdirectory and any file whose
 * name ends in one of the given extensions.
 */
package com.talnovex.reader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class TxtFilenameFilter implements FilenameFilter {
    private final String[] extensions;
    final ScanFilesTask task;

    TxtFilenameFilter(ScanFilesTask scanFilesTask, String[] extensions) {
        this.task = scanFilesTask;
        this.extensions = extensions;
    }

    // Accepts directories and files ending in one of the given extensions.
    @Override
    public boolean accept(File dir, String name) {
        // The full path is rebuilt because accept receives only the parent directory and the
        // child's name.
        if (new File(dir + File.separator + name).isDirectory()) {
            return true;
        }
        // Only the name is lowercased, so extensions must be passed in lowercase; ".TXT" would
        // never match.
        String lowerCase = name.toLowerCase(Locale.getDefault());
        for (int i = 0; i < extensions.length; i++) {
            if (lowerCase.endsWith(extensions[i])) {
                return true;
            }
        }
        return false;
    }
}
