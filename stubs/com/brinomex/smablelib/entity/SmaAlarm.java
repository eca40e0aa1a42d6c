// Stand-in for the band SDK's alarm (the SDK is not served by any registry): id 1..8, time in epoch
// ms, repeat bitmask (bit0 Monday .. bit6 Sunday), tag (name), enabled 0/1.
package com.brinomex.smablelib.entity;

public class SmaAlarm implements ISmaCmd {
    private int id;
    private long time;
    private int repeat;
    private String tag;
    private int enabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
