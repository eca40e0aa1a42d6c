/*
 * Shared helper that parses and formats dates with patterns supplied by the caller and turns a
 * birth date into an age label. Each parse or format call builds a new SimpleDateFormat and stores
 * it in the instance's field.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    private static DateUtil instance;
    private SimpleDateFormat simpleDateFormat;

    public static DateUtil getInstance() {

        if(instance == null) {
            instance = new DateUtil();
        }

        return instance;
    }

    /**
     * Parses in the GMT-3 time zone and returns null when the text does not match the pattern.
     */
    public Date parseDate(String date, String pattern) {
        try {
            simpleDateFormat = new SimpleDateFormat(pattern);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-3"));
            return simpleDateFormat.parse(date);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Formats in the device's default time zone, not in GMT-3 as parseDate does.
     */
    public String formatDate(Date date, String pattern) {
        this.simpleDateFormat = new SimpleDateFormat(pattern);
        return this.simpleDateFormat.format(date);
    }

    // Método para calcular a idade do usuário
    public String calculateBirthday(Date birthday) {
        Calendar today = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        // Whole years between the dates, one less while this year's birthday is still to come.
        int calc = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Calendar months are zero-based. With today in March (2) and a birthday in August (7), 2
        // < 7, so the year difference drops by one.
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            calc--;
        }
        // The result is the number followed by " anos", for example "33 anos".
        return String.valueOf(calc) + " anos";
    }
}
