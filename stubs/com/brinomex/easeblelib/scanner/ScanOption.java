// Stand-in for the band SDK's scan settings (the SDK is not served by any registry): how long a
// scan lasts, the weakest signal reported, and an optional single address to look for.
package com.brinomex.easeblelib.scanner;

public class ScanOption {
    long period = 10000;
    int minRssi = Integer.MIN_VALUE;
    String address;

    public ScanOption scanPeriod(long ms) {
        period = ms;
        return this;
    }

    public ScanOption minRssi(int rssi) {
        minRssi = rssi;
        return this;
    }

    public ScanOption specifyAddress(String mac) {
        address = mac;
        return this;
    }
}
