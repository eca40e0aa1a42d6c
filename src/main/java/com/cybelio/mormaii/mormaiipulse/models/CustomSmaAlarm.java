package com.cybelio.mormaii.mormaiipulse.models;

import com.brinomex.smablelib.entity.SmaAlarm;

/**
 * Band alarm kept with the hour and minute shown on screen; stored as JSON in the preferences.
 */
public class CustomSmaAlarm {
    private int hour;
    private int minute;
    private SmaAlarm smaAlarm = new SmaAlarm();

    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    public SmaAlarm getSmaAlarm() { return smaAlarm; }
    public void setSmaAlarm(SmaAlarm smaAlarm) { this.smaAlarm = smaAlarm; }
}
