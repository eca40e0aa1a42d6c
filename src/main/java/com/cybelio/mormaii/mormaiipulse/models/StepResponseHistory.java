/*
 * Wraps a list of StepHistory in a private field that has no accessors.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.util.List;

public class StepResponseHistory {
    private List<StepHistory> steps;
}
