/*
 * A plain holder of three display strings for one comment, with no logic.
 */
package com.talnovex.reader.model;

/**
 * A reader's comment on a book city book, filled by CommentListTask. All values are shown as text.
 */
public class CommentItem {
	public String user;
	public String datetime;
	public String content;
}
