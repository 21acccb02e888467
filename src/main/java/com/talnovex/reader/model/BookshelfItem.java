/*
 * A plain record with public fields and no logic. A cell for the open-file entry is told apart
 * only by isBook.
 */
package com.talnovex.reader.model;

/**
 * One cell of the bookshelf grid: a book of cdb_book, or the "open local file" entry (isBook false).
 */
public class BookshelfItem {
	public int id;
	public boolean isBook;
	public String bookName;
	public String author;
	/**
	 * The cover image file, or null for a drawn cover.
	 */
	public String coverUrl;
	public String fileUrl;
	public int fileType;
	public int position;
	public int chapterStatus;
	public boolean isLocal;
	public long lastReadDatetime;
}
