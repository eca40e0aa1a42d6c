/*
 * Adapts the library's heart-rate entity for upload and for display as text. The copy constructor
 * takes over the source's seven fields unchanged; unlike the sleep and sport adapters, the date is
 * not reformatted. toString joins the fields into a JSON-shaped string.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.cybelio.mormaii.mormaiipulse.util.DateUtil;

import java.util.Date;

public class CustomSmaHeartRate extends SmaHeartRate {

    /**
     * Reads the source's fields directly, so a null smaHeartRate throws NullPointerException.
     */
    public CustomSmaHeartRate(SmaHeartRate smaHeartRate){
        this.account = smaHeartRate.account;
        this.date = smaHeartRate.date;
        this.synced = smaHeartRate.synced;
        this.id = smaHeartRate.id;

        this.time = smaHeartRate.time;
        this.type = smaHeartRate.type;
        this.value = smaHeartRate.value;
    }

    public CustomSmaHeartRate() {
    }

    /**
     * Only returns date_in converted from the first pattern to the second (adding a T separator,
     * milliseconds and a zone offset); it assigns no field, so the date field keeps its value.
     */
    public String  setDate(String date_in)
    {
        Date datetime = DateUtil.getInstance().parseDate(date_in, "yyyy-MM-dd HH:mm:ss");
        return DateUtil.getInstance().formatDate(datetime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    @Override
    public String toString() {
        // Appends each value through its own toString without quotes, so the string date appears
        // unquoted.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"account\":").append(account)
                .append(",\"date\":").append(date)
                .append(",\"id\":").append(id)
                .append(",\"synced\":").append(synced)
                .append(",\"time\":").append(time)
                .append(",\"type\":").append(type)
                .append(",\"value\":").append(value)
                .append("}");
        return stringBuilder.toString();
    }
}
