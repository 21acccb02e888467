/*
 * A plain holder for one ranked book; latestChapter and updatedTime are kept as ready text.
 */
package com.talnovex.reader.model;

/**
 * A book of one ranking list, filled by SiteBooksTask.
 */
public class BookcitySiteItem {
	public int id;
	public String name;
	public String author;
	public String iconUrl;
	public String latestChapter;
	public String updatedTime;
}
