package com.cybelio.mormaii.mormaiipulse.models;

/**
 * One row of the profile list: its label and current value.
 */
public class PerfilItemList {
    private String title;
    private String value;

    public PerfilItemList(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() { return title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
