/*
 * Orders LocalFileItem objects by name using the default locale's Collator. A direction of 1 keeps
 * ascending order and -1 reverses it.
 */
package com.talnovex.reader.storage;

import com.talnovex.reader.model.LocalFileItem;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator{
    Collator collator;

    int direction;

    public CollatorComparator(int direction) {
        collator = Collator.getInstance();
        this.direction = direction;
    }

    public int compareName(LocalFileItem lhs, LocalFileItem rhs) {
        return this.collator.compare(lhs.name, rhs.name) * direction;
    }

    /**
     * Comparator is raw here, so arguments are cast and anything else throws ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareName((LocalFileItem)lhs, (LocalFileItem)rhs);
    }
}
