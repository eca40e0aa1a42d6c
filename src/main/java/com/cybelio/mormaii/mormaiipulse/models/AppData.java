/*
 * Holds the app information returned by IMobileService.show: a map of integer version codes and a
 * firmware version string.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.util.Map;

public class AppData {
    /**
     * Stays null when the payload has no version_code key; the keys are whatever strings the
     * server sends.
     */
    private Map<String, Integer> version_code;

    private String firmware_version;

    public Map<String, Integer> getVersion_code() {
        return version_code;
    }

    public void setVersion_code(Map<String, Integer> version_code) {
        this.version_code = version_code;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }
}
