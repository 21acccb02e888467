/*
 * A lazily made singleton that converts text with two ICU transliterators, one per direction, each
 * built the first time its method is called.
 */
package com.talnovex.reader.util;

import android.content.Context;
import android.icu.text.Transliterator;

import java.io.IOException;

/**
 * Converts Chinese text between traditional and simplified characters with the platform's ICU
 * transliterators. One instance serves the whole application; each transliterator is made on
 * first use.
 */
public class TextConverter {

    private static TextConverter instance;

    private Transliterator simplifier, traditionalizer;

    private TextConverter() {
    }

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized TextConverter getInstance(Context context) {
        if (instance == null) {
            instance = new TextConverter();
        }
        return instance;
    }

    /**
     * The method lock guards both the lazy creation and the transliteration, so calls from
     * different threads run one after another.
     */
    public synchronized String toSimplified(String text) throws IOException {
        if (simplifier == null) {
            simplifier = Transliterator.getInstance("Hant-Hans");
        }
        return simplifier.transliterate(text);
    }

    public synchronized String toTraditional(String text) throws IOException {
        if (traditionalizer == null) {
            traditionalizer = Transliterator.getInstance("Hans-Hant");
        }
        return traditionalizer.transliterate(text);
    }
}
