/*
 * A single callback that a checkable row calls with itself and its new checked state.
 */
package com.talnovex.reader.util;

import com.talnovex.reader.view.CheckableRelativeLayout;

/**
 * Told by a CheckableRelativeLayout when a click changes its checked state.
 */
public interface CheckedChangeListener {
    boolean onCheckedChanged(CheckableRelativeLayout item, boolean checked);
}
