/*
 * Collects CustomSmaSport entries into the steps list that IStepService.create sends as its body.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomSmaSportParams implements Serializable {
    private List<CustomSmaSport> steps;

    public List<CustomSmaSport> getCustomSmaSports() {
        return steps;
    }

    public void addCustomSmaSports(CustomSmaSport sets) {
        // The list is created on the first add, so getCustomSmaSports returns null until something
        // is added.
        if(this.steps == null ) this.steps = new ArrayList<CustomSmaSport>();
        this.steps.add(sets);
    }

    public CustomSmaSportParams() {
    }

}
