/*
 * Adapts the library's sleep entity for upload. The copy constructor copies mode, time, strength
 * values and id, and reformats the date into the upload pattern. toString renders one record as a
 * JSON-shaped string. toNoData renders the placeholder payload that has the shape of
 * ISleepService.createNoData's body.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.brinomex.smablelib.entity.SmaSleep;
import com.cybelio.mormaii.mormaiipulse.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class CustomSmaSleep extends SmaSleep implements Serializable {

    public CustomSmaSleep(SmaSleep smaSleep) {
        this.id = smaSleep.id;
        this.mode = smaSleep.mode;
        this.time = smaSleep.time;
        // Unlike the heart-rate adapter, the stored date is the converted string rather than the
        // source's text.
        this.date = setetDate(smaSleep.date);
        this.strong = smaSleep.strong;
        this.soft = smaSleep.soft;
    }

    /**
     * Instance initializers run before the constructor body, so this value is already set whenever
     * any method runs.
     */
    private final String noData = "NODATA";

    /**
     * Parses date_in with the space-separated pattern and formats it again with the T separator,
     * milliseconds and zone offset.
     */
    public String setetDate(String date_in) {
        Date datetime = DateUtil.getInstance().parseDate(date_in, "yyyy-MM-dd HH:mm:ss");
        return DateUtil.getInstance().formatDate(datetime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public CustomSmaSleep() {
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"date\":").append(date)
                .append(",\"time\":").append(time)
                .append(",\"mode\":").append(mode)
                .append(",\"strong\":").append(strong)
                .append(",\"soft\":").append(soft)
                .append("}");
        return stringBuilder.toString();
    }

    /**
     * Uses noData as both the key and the value, and reads no field of the record.
     */
    public String toNoData() {
        // {"sleeps": [{"NODATA":NODATA}]}
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"sleeps\": [")
                .append("{\"")
                .append(noData).append("\":")
                .append(noData)
                .append("}").append("]")
                .append("}");
        return stringBuilder.toString();
    }
}
