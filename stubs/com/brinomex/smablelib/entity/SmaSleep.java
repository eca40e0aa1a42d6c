// Stand-in for the band SDK's sleep record (the SDK is not served by any registry); field names
// are the JSON keys of the band file and of the app's uploads. date is "yyyy-MM-dd HH:mm:ss", time
// the same instant in epoch ms.
package com.brinomex.smablelib.entity;

public class SmaSleep {
    public long id;
    public int mode;
    public long time;
    public String date;
    public int strong;
    public int soft;
}
