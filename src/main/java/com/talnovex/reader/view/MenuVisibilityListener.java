/*
 * A single no-argument callback used to hide the reader's sub-menus.
 */
package com.talnovex.reader.view;

/**
 * Told by ReaderPopup when the reader menu is dismissed, so the sub-menus can be hidden again.
 */
public interface MenuVisibilityListener {
    void hideMenus();
}
