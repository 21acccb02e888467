/*
 * A plain bookmark record: id names its stored row, bookId its book, and percent is kept as
 * display text.
 */
package com.talnovex.reader.model;

/**
 * A bookmark, added by ReaderActivity.addBookmark, stored and loaded by BookDao and shown by
 * BookmarkAdapter. position is the byte offset of the marked page (PageView.pageStart).
 */
public class Bookmark {
	public int id;
	public int bookId;
	public String fileUrl;
	public String percent;
	public String summary;
	public long datetime;
	public int position;
}
