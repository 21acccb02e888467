/*
 * A plain record with public fields and no logic. Sizes are kept twice: fileSize as the source's
 * text, and downloadedBytes and totalLength as byte counts. format and source come from the picked
 * download source.
 */
package com.talnovex.reader.model;

/**
 * One download row: filled by DownloadManagerActivity, stored and loaded by BookDao, shown by
 * DownloadAdapter. Status 0 = downloading, 1 = paused, 2 = completed.
 */
public class Download {
	/**
	 * The book id, stored as book_id.
	 */
	public int id;
	public String bookName;
	public String author;
	public String sourceUrl;
	public String savePath;
	public String coverUrl;
	/**
	 * Size text of the source, e.g. "1.2MB".
	 */
	public String fileSize;
	public int status;
	public long downloadedBytes;
	/**
	 * -1 while the length is unknown.
	 */
	public long totalLength;
	/**
	 * Position of the picked source in the detail's source list.
	 */
	public int source;
	public String format;
}
