package com.cybelio.mormaii.mormaiipulse.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shared instance. Each call creates a new SimpleDateFormat and stores it in the field.
 */
public class DateUtil {

    private static DateUtil instance;
    private SimpleDateFormat simpleDateFormat;

    public static DateUtil getInstance() {

        if(instance == null) {
            instance = new DateUtil();
        }

        return instance;
    }

    public Date parseDate(String date, String pattern) {
        try {
            simpleDateFormat = new SimpleDateFormat(pattern);
            // Parsing reads the text as GMT-3, while formatDate uses the device zone. Unparseable
            // text returns null.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-3"));
            return simpleDateFormat.parse(date);
        } catch (ParseException ex) {
            return null;
        }
    }

    public String formatDate(Date date, String pattern) {
        this.simpleDateFormat = new SimpleDateFormat(pattern);
        return this.simpleDateFormat.format(date);
    }

    // Método para calcular a idade do usuário
    public String calculateBirthday(Date birthday) {
        Date todayDate = new Date();
        double totalTime = todayDate.getTime() - birthday.getTime();
        // 31,560,000,000 ms is about 365.28 days. A span of 30×365 days (946,080,000,000 ms) gives
        // 29.97, which floors to "29 anos".
        int calc = (int) Math.floor(totalTime / 31560000000L);
        String bornTime = String.valueOf(calc) + " anos";
        return bornTime;
    }
}
