/*
 * A plain record with public fields: bookId ties the heading to its book, and title is the heading
 * text.
 */
package com.talnovex.reader.model;

/**
 * A chapter heading found by ChapterScanTask, stored and loaded by BookDao. position is the byte
 * offset of the heading in the book file, percent its text form, e.g. "25.00%".
 */
public class Chapter {
	public int bookId;
	public String title;
	public int position;
	public String percent;
}
