// Stand-in for the band SDK's inactivity reminder setting (the SDK is not served by any registry):
// two reminder periods, each switched on (1) or off (0).
package com.brinomex.smablelib.entity;

public class SmaSedentarinessSettings implements ISmaCmd {
    private int enabled1;
    private int enabled2;

    public void setEnabled1(int enabled1) {
        this.enabled1 = enabled1;
    }

    public void setEnabled2(int enabled2) {
        this.enabled2 = enabled2;
    }
}
