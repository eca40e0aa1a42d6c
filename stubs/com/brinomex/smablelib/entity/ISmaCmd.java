// Stand-in for the band SDK's command payload type (the SDK is not served by any registry): a
// setting object that SmaManager.write sends to the band.
package com.brinomex.smablelib.entity;

public interface ISmaCmd {
}
