/*
 * Collects CustomSmaHeartRate entries into the heart_rates list that IHeartRateService.create
 * sends as its body.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomSmaHeartRateParams implements Serializable {

    private List<CustomSmaHeartRate> heart_rates;

    public List<CustomSmaHeartRate> getCustomSmaHeartRateList() {
        return heart_rates;
    }

    public void setCustomSmaHeartRateList(List<CustomSmaHeartRate> heart_rates) {
        this.heart_rates = heart_rates;
    }

    public void addCustomSmaHeartRateList(CustomSmaHeartRate o) {
        // The list is created on the first add, so getCustomSmaHeartRateList returns null until
        // something is added or set.
        if(this.heart_rates == null ) this.heart_rates = new ArrayList<CustomSmaHeartRate>();
        this.heart_rates.add(o);
    }
}
