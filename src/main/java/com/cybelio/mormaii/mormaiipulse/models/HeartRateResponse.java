/*
 * Holds one stored heart-rate record as the server returns it. Fields use the payload's snake_case
 * names. The byte fields default to 0 when a key is absent, while the Integer and String fields
 * stay null.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

public class HeartRateResponse implements Serializable {

    private Integer id;
    private String registered_at;
    private String registered_time;
    /**
     * Each byte field holds only values from -128 to 127.
     */
    private byte account;
    private byte synced;
    private byte registered_type;
    /**
     * Boxed, so a missing value reads as null rather than 0, and unboxing it unchecked would
     * throw.
     */
    private Integer registered_value;

    public HeartRateResponse() {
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

    public String getRegistered_time() {
        return registered_time;
    }

    public void setRegistered_time(String registered_time) {
        this.registered_time = registered_time;
    }

    public byte getAccount() {
        return account;
    }

    public void setAccount(byte account) {
        this.account = account;
    }

    public byte getSynced() {
        return synced;
    }

    public void setSynced(byte synced) {
        this.synced = synced;
    }

    public byte getRegistered_type() {
        return registered_type;
    }

    public void setRegistered_type(byte registered_type) {
        this.registered_type = registered_type;
    }

    public Integer getRegistered_value() {
        return registered_value;
    }

    public void setRegistered_value(Integer registered_value) {
        this.registered_value = registered_value;
    }
}
