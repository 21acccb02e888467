/*
 * Holds only the display name of one contents entry.
 */
package com.talnovex.reader.model;

/**
 * One entry of a book city book's contents, filled by ChapterListTask.
 */
public class ChapterItem {
	public String name;
}
