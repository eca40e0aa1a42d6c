/*
 * A city known only by its name, which starts empty rather than null.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

public class City implements Serializable {
    private String name = "";

    public String getName() {
        return name;
    }
}
