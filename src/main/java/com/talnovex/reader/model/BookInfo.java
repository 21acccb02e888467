/*
 * A plain holder of two public ints, with no logic of its own.
 */
package com.talnovex.reader.model;

/**
 * Shelf id and chapter status of a stored book, filled by BookDao.loadBookStatus.
 */
public class BookInfo {
	public int id;
	public int chapterStatus;
}
