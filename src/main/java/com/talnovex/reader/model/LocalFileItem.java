/*
 * A plain record with public fields. sizeText and dateText are ready display text, kept beside the
 * raw length and lastModified values.
 */
package com.talnovex.reader.model;

/**
 * A file or folder found by ScanFilesTask or LocalSearchTask, shown in the local lists and imported
 * by BookDao.insertImportedBooks.
 */
public class LocalFileItem {
	public boolean isDirectory;
	public String path;
	public String name;
	/**
	 * 1 folder, 2 txt, 3 rar, 4 zip, 0 other.
	 */
	public int type;
	public String sizeText;
	public String dateText;
	public long length;
	public long lastModified;
	public boolean checked;
}
