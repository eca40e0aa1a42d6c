/*
 * Day weather: maximum, minimum and a condition abbreviation, all kept as text. Each defaults to
 * the missing marker until a reply fills it.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

/**
 * " - " marks a missing value, as the screen expects.
 */
public class Weather implements Serializable {
    private String max = " - ";
    private String min = " - ";
    private String condition_abbr = " - ";

    public String getMax() { return max; }
    public String getMin() { return min; }
    public String getCondition_abbr() { return condition_abbr; }
}
