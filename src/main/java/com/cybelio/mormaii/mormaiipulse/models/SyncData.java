/*
 * Groups the sport, sleep and heart-rate records read from the band library into one object. Each
 * list is public, starts null and is replaced as a whole by its setter, so a reader must check for
 * null when that setter was never called.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;

import java.util.ArrayList;

public class SyncData {

    public ArrayList<SmaSport> steps = null;
    public ArrayList<SmaSleep> sleeps = null;
    public ArrayList<SmaHeartRate> heartRates = null;

    public void setSteps(ArrayList<SmaSport> steps) {
        this.steps = steps;
    }

    public ArrayList<SmaSport> getSteps(){
        return steps;
    }

    public void setSleeps(ArrayList<SmaSleep> sleeps){
        this.sleeps = sleeps;
    }

    public ArrayList<SmaSleep> getSleeps(){
        return sleeps;
    }

    public void setHeartRates(ArrayList<SmaHeartRate> heartRates){
        this.heartRates = heartRates;
    }

    public ArrayList<SmaHeartRate> getHeartRates(){
        return heartRates;
    }

}
