/*
 * Holds the error messages from a registration response; errors returns null when the payload has
 * no errors key.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.List;

public class RegisterResponse implements Serializable {

    private List<String> errors;

    public RegisterResponse() { }

    public List<String> errors() {
        return this.errors;
    }
}
