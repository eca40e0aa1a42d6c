/*
 * Holds a sleep summary: totals for total, deep, light and moderate sleep, and the last sleep as a
 * string map. The boxed totals stay null when their keys are missing.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.google.gson.internal.LinkedTreeMap;

public class SleepHistoryResult {

    private Integer total_sleep;
    private Integer deep_sleep;
    private Integer light_sleep;
    private Integer moderate_sleep;
    /**
     * Declared as Gson's insertion-ordered map type, so the payload's key order is kept when
     * iterating.
     */
    private LinkedTreeMap<String, String> last_sleep;

    public SleepHistoryResult() {    }

    public Integer getTotal_sleep() {
        return total_sleep;
    }

    public void setTotal_sleep(Integer total_sleep) {
        this.total_sleep = total_sleep;
    }

    public Integer getDeep_sleep() {
        return deep_sleep;
    }

    public void setDeep_sleep(Integer deep_sleep) {
        this.deep_sleep = deep_sleep;
    }

    public Integer getLight_sleep() {
        return light_sleep;
    }

    public void setLight_sleep(Integer light_sleep) {
        this.light_sleep = light_sleep;
    }

    public Integer getModerate_sleep() {
        return moderate_sleep;
    }

    public void setModerate_sleep(Integer moderate_sleep) {
        this.moderate_sleep = moderate_sleep;
    }

    public LinkedTreeMap<String, String> getLast_sleep() {
        return last_sleep;
    }

    public void setLast_sleep(LinkedTreeMap<String, String> last_sleep) {
        this.last_sleep = last_sleep;
    }
}
