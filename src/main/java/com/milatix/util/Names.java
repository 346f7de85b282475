package com.milatix.util;

import java.util.List;
import java.util.Locale;

/** Small helpers for matching names against word lists. */
public final class Names {

    private Names() {}

    /**
     * The first word that occurs anywhere in the value, ignoring case, or null when none does (or
     * the value is null). Blank words never match.
     */
    public static String firstMatch(String value, List<? extends String> words) {
        if (value == null || words == null) return null;
        // Root locale, so matching does not depend on the server's language (Turkish dotless i).
        String v = value.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (w == null || w.isBlank()) continue;
            if (v.contains(w.toLowerCase(Locale.ROOT))) return w;
        }
        return null;
    }
}
