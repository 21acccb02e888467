/*
 * Declares no members, and being final it cannot be subclassed either.
 */
package com.talnovex.reader;

public final class ReaderConstants {
}
