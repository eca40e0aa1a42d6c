package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.Date;

/**
 * One point of a step history: the start of its day (or week) and the steps in it.
 */
public class StepHistorySeries implements Serializable {
    private Date beginning;
    private int steps;

    public Date getBeginning() { return beginning; }
    public int getSteps() { return steps; }
}
