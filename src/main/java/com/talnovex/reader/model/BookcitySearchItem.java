/*
 * A plain holder for one search hit; all fields are public and set by the caller.
 */
package com.talnovex.reader.model;

/**
 * A book found by the online search, filled by SearchTask.
 */
public class BookcitySearchItem {
	public int id;
	public String name;
	public String author;
	public String iconUrl;
	public String description;
}
