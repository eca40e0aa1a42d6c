package com.cybelio.mormaii.mormaiipulse.util;

import java.text.Normalizer;

public class StringUtils {

    /**
     * Drops the accents ("ação" becomes "acao"), since the band shows plain letters only.
     */
    public static String unaccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
