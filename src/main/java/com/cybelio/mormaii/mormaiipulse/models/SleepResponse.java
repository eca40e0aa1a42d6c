/*
 * Holds one stored sleep record as returned by ISleepService.create. Boxed fields stay null when a
 * key is absent. registered_timestamp is a primitive long, so it reads 0 instead.
 */
package com.cybelio.mormaii.mormaiipulse.models;

public class SleepResponse {

    private Integer id;
    private String registered_at;
    /**
     * A missing timestamp cannot be told apart from a real 0 here, so callers checking it must
     * treat 0 as absent.
     */
    private long registered_timestamp;
    private Integer registered_id;
    private Integer mode;
    private Integer soft;
    private Integer strong;

    public SleepResponse() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRegistered_at() {
        return registered_at;
    }

    public void setRegistered_at(String registered_at) {
        this.registered_at = registered_at;
    }

    public long getRegistered_timestamp() {
        return registered_timestamp;
    }

    public void setRegistered_timestamp(long registered_timestamp) {
        this.registered_timestamp = registered_timestamp;
    }

    public Integer getRegistered_id() {
        return registered_id;
    }

    public void setRegistered_id(Integer registered_id) {
        this.registered_id = registered_id;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Integer getSoft() {
        return soft;
    }

    public void setSoft(Integer soft) {
        this.soft = soft;
    }

    public Integer getStrong() {
        return strong;
    }

    public void setStrong(Integer strong) {
        this.strong = strong;
    }
}
