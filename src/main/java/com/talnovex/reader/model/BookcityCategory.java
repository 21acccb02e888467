/*
 * A plain holder: cid identifies the category, while name and description are display text.
 */
package com.talnovex.reader.model;

/**
 * A top-level book city category, filled by CategoryTask.
 */
public class BookcityCategory {
	/**
	 * Sent as the int "cid" extra to the second-level category screen.
	 */
	public int cid;
	public String name;
	public String description;
}
