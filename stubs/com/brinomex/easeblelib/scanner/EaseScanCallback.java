// Stand-in for the band SDK's scan listener (the SDK is not served by any registry); EaseScanner
// calls it on the main thread.
package com.brinomex.easeblelib.scanner;

import com.brinomex.easeblelib.entity.EaseDevice;

public interface EaseScanCallback {
    void onDeviceFound(EaseDevice device);

    void onScanStart(boolean isStart);

    void onBluetoothDisabled();
}
