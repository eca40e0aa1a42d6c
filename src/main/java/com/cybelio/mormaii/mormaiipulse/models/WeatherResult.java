/*
 * Bundles one forecast's city, weather, sea and moon parts, with setters to fill or replace each
 * part. Every part class is Serializable too, so the whole result can go through Java
 * serialization.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

/**
 * {"city":{…},"weather":{…},"sea":{…},"moon":{…}}; a part missing from the reply stays null.
 */
public class WeatherResult implements Serializable {
    private City city;
    private Weather weather;
    private Sea sea;
    private Moon moon;

    public City getCity() { return city; }
    public void setCity(City city) { this.city = city; }
    public Weather getWeather() { return weather; }
    public void setWeather(Weather weather) { this.weather = weather; }
    public Sea getSea() { return sea; }
    public void setSea(Sea sea) { this.sea = sea; }
    public Moon getMoon() { return moon; }
    public void setMoon(Moon moon) { this.moon = moon; }
}
