/*
 * Collects CustomSmaSleep entries into the sleeps list that ISleepService.create sends. It extends
 * SmaSleep, so it also carries that entity's inherited fields besides the list.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.brinomex.smablelib.entity.SmaSleep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomSmaSleepParams extends SmaSleep implements Serializable {
    private List<CustomSmaSleep> sleeps;

    public List<CustomSmaSleep> getCustomSmaSleeps() {
        return sleeps;
    }

    public void addCustomSmaSleeps(CustomSmaSleep sleeps) {
        // The list is created on the first add, so getCustomSmaSleeps returns null until something
        // is added.
        if(this.sleeps == null ) this.sleeps = new ArrayList<CustomSmaSleep>();
        this.sleeps.add(sleeps);
    }

    public CustomSmaSleepParams() {
    }

}
