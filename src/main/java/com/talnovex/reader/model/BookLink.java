/*
 * Three public strings describing one source; nothing here parses or checks them.
 */
package com.talnovex.reader.model;

/**
 * One download source of a book, filled by BookDetailTask. Size and format are shown as text.
 */
public class BookLink {
	public String url;
	public String size;
	public String format;
}
