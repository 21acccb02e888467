/*
 * Orders LocalFileItem objects by lastModified, scaled by direction. A direction of 1 sorts oldest
 * first and -1 newest first.
 */
package com.talnovex.reader.storage;

import com.talnovex.reader.model.LocalFileItem;

import java.util.Comparator;

public final class OrderComparator implements Comparator{
    int direction;

    public OrderComparator(int direction) {
        this.direction = direction;
    }

    /**
     * Before scaling the result is only -1, 0 or 1, so it never depends on the size of the time
     * difference. Equal times give 0, letting a stable sort keep those items' order.
     */
    public int compareOrder(LocalFileItem lhs, LocalFileItem rhs) {
        int value = 0;
        if (lhs.lastModified == rhs.lastModified)
            value = 0;
        else {
            if (lhs.lastModified < rhs.lastModified)
                value = -1;
            else
                value = 1;
        }
        return value * this.direction;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareOrder((LocalFileItem) lhs, (LocalFileItem) rhs);
    }
}
