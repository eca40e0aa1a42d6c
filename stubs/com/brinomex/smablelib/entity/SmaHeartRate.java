// Stand-in for the band SDK's heart-rate record (the SDK is not served by any registry); field
// names are the JSON keys of the band file and of the app's uploads. date is "yyyy-MM-dd HH:mm:ss",
// time the same instant in epoch ms, value in beats per minute.
package com.brinomex.smablelib.entity;

public class SmaHeartRate {
    public long id;
    public byte account;
    public String date;
    public byte synced;
    public long time;
    public byte type;
    public int value;
}
