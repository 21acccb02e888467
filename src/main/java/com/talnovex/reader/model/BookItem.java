/*
 * A plain data holder whose public fields are set one by one and then read for display.
 */
package com.talnovex.reader.model;

/**
 * A hot book of the book city, filled by HotBooksTask.
 */
public class BookItem {
	/**
	 * The book id, which the detail screen loads by.
	 */
	public int id;
	public String name;
	public String author;
	public String iconUrl;
	public String description;
}
