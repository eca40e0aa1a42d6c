/*
 * Holds one step record as plain bean fields: an id, the registration time as both a Date and a
 * long timestamp, a registered_id, a step count and a mode value. It is Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.Date;

public class StepResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Date registered_at;
    /**
     * A primitive, so it reads 0 when never set, while the Integer fields read null.
     */
    private long registered_timestamp;
    private Integer registered_id;
    private Integer steps;
    private Integer mode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getRegistered_at() {
        return registered_at;
    }

    public void setRegistered_at(Date registered_at) {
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

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }
}
