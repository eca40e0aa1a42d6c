/*
 * Wraps a list of Sport entries; the getter returns the held list itself.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.util.List;

public class SportsList {
    private List<Sport> sports;

    public List<Sport> getSports() {
        return sports;
    }
}
