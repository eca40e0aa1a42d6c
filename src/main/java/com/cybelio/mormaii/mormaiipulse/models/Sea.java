/*
 * Sea conditions for a place: tide, wave height and direction, and wind velocity and direction,
 * all kept as text. Each starts as the missing marker, so a reply without a value still shows it.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

/**
 * " - " marks a missing value, as the screen expects.
 */
public class Sea implements Serializable {
    private String tide = " - ";
    private String wave_height = " - ";
    private String wave_direction = " - ";
    private String wind_velocity = " - ";
    private String wind_direction = " - ";

    public String getTide() { return tide; }
    public String getWave_height() { return wave_height; }
    public String getWave_direction() { return wave_direction; }
    public String getWind_velocity() { return wind_velocity; }
    public String getWind_direction() { return wind_direction; }
}
