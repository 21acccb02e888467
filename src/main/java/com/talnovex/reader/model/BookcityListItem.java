/*
 * A plain holder of one listed book's id and display text, with no logic.
 */
package com.talnovex.reader.model;

/**
 * A book of a second-level category, filled by BookListTask.
 */
public class BookcityListItem {
	public int id;
	public String name;
	public String author;
	public String iconUrl;
	public String description;
}
