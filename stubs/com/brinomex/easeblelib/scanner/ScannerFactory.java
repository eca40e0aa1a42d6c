// Stand-in for the band SDK's scanner factory (the SDK is not served by any registry).
package com.brinomex.easeblelib.scanner;

public class ScannerFactory {
    public static EaseScanner createScanner() {
        return new EaseScanner();
    }
}
