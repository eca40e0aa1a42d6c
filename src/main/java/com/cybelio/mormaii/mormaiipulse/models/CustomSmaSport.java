/*
 * Adapts the library's sport entity for step upload. The copy constructor copies id, mode, time
 * and step, and converts the date from the space-separated pattern to the one with a T separator,
 * milliseconds and a zone offset. toString renders the record as a JSON-shaped string.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.brinomex.smablelib.entity.SmaSport;
import com.cybelio.mormaii.mormaiipulse.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class CustomSmaSport extends SmaSport implements Serializable {

    public CustomSmaSport(SmaSport smaSport) {
        this.id = smaSport.id;
        this.mode = smaSport.mode;
        this.time = smaSport.time;
        // The stored date is the converted string produced by setetDate, not the source's text.
        this.date = setetDate(smaSport.date);
        this.step = smaSport.step;
    }

    public String setetDate(String date_in)
    {
        Date datetime = DateUtil.getInstance().parseDate(date_in, "yyyy-MM-dd HH:mm:ss");
        return DateUtil.getInstance().formatDate(datetime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public CustomSmaSport() {
    }
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"date\":").append(date)
                .append(",\"time\":").append(time)
                .append(",\"mode\":").append(mode)
                .append(",\"step\":").append(step)
                .append("}");
        return stringBuilder.toString();
    }
}
