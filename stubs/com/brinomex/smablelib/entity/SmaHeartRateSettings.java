// Stand-in for the band SDK's heart-rate schedule (the SDK is not served by any registry): measure
// every interval minutes from hour start to hour end; monitoring is on unless disabled.
package com.brinomex.smablelib.entity;

public class SmaHeartRateSettings implements ISmaCmd {
    private int start;
    private int end;
    private int interval;
    private int enabled = 1;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getEnabled() {
        return enabled;
    }
}
