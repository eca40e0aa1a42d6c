/*
 * Holds the heart-rate history returned by IHeartRateService.show: a list of records plus one
 * integer.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.util.List;

public class HeartRateListResult {

    private List<HeartRateResponse> heart_rates;
    /**
     * As a primitive int, it reads 0 when the payload leaves it out.
     */
    private int media;

    public HeartRateListResult() { }

    public List<HeartRateResponse> getHeart_rates() {
        return heart_rates;
    }

    public void setHeart_rates(List<HeartRateResponse> heart_rates) {
        this.heart_rates = heart_rates;
    }

    public int getMedia() {
        return media;
    }

    public void setMedia(int media) {
        this.media = media;
    }
}
