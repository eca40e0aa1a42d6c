/*
 * Extends SleepHistory with a public map from Integer keys to Float values, which can also be read
 * and set through its accessors.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.Map;

public class SleepHistoryMunth extends SleepHistory implements Serializable {

    public SleepHistoryMunth() {    }

    public Map<Integer, Float> data;

    public Map<Integer, Float> getData() {
        return data;
    }

    public void setData(Map<Integer, Float> data) {
        this.data = data;
    }

}
