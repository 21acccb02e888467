/*
 * A PopupWindow whose dismiss() also calls hideMenus on the callback once the window has closed;
 * with no callback set it dismisses like a plain popup.
 */
package com.talnovex.reader.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The reader's menu popup. However it is dismissed (by the reader, by Back or by a touch outside),
 * its callback hides the sub-menus.
 */
public class ReaderPopup extends PopupWindow {

    /**
     * Null until setCallback is called.
     */
    private MenuVisibilityListener callback;

    public ReaderPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setCallback(MenuVisibilityListener callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.hideMenus();
        }
    }
}
