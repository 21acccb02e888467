/*
 * Holds just the title text of one entry, given to the constructor.
 */
package com.talnovex.reader.model;

/**
 * One entry of a drop-down menu, shown by PopupItemAdapter.
 */
public class MenuItem {
	public String title;

	public MenuItem(String title) {
		this.title = title;
	}
}
