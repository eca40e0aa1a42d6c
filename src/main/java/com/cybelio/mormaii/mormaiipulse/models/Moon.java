package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

/**
 * visibility is a whole percentage ("40" or "40%"); " - " marks a missing value.
 */
public class Moon implements Serializable {
    private String visibility = " - ";
    private String phase = " - ";

    public String getVisibility() { return visibility; }
    public String getPhase() { return phase; }
}
