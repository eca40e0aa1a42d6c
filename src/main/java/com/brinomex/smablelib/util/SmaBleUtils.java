/*
 * Static helpers for the BLE layer. They return a fixed GMT+0 time zone, a one-byte code picked
 * from the default locale's language, and a colon-separated hex address raised by one and rebuilt
 * in uppercase.
 */
package com.brinomex.smablelib.util;

import android.text.TextUtils;

import com.brinomex.easeblelib.util.L;

import java.util.Locale;
import java.util.TimeZone;

public class SmaBleUtils {
    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getTimeZone("GMT+0");
    }

    /**
     * Languages not matched below, English for example, keep code 1.
     */
    public static byte getLanguageCode() {
        int code = 1;
        String language = Locale.getDefault().getLanguage();
        if (language.equalsIgnoreCase("zh"))
            code = 0;
        else if (language.equalsIgnoreCase("tr"))
            code = 2;
        else if (language.equalsIgnoreCase("ru"))
            code = 4;
        else if (language.equalsIgnoreCase("es"))
            code = 5;
        L.d(language + "," + code);
        return (byte) code;
    }

    public static String addressPlus1(String address) {
        if (TextUtils.isEmpty(address))
            return "";
        // Example: "00:11:22:33:44:FF" becomes 0x0011223344FF + 1 = 0x001122334500, padded to
        // twelve hex digits.
        long p = Long.parseLong(address.replace(":", ""), 16) + 1;
        String string = String.format("%012x", p);
        StringBuilder sb = new StringBuilder(string);
        int L = string.length() / 2;
        // Each insert shifts later positions by one, hence the (i - 1). For "001122334500" the
        // colons go in at 2, 5, 8, 11 and 14, giving "00:11:22:33:45:00".
        for (int i = 1; i < L; i++) {
            sb.insert(i * 2 + (i - 1), ":");
        }
        return sb.toString().toUpperCase();
    }
}
