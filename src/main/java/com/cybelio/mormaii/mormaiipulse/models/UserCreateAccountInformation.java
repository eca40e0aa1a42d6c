package com.cybelio.mormaii.mormaiipulse.models;

/**
 * Sent whole as a body; fields left null are not written, so a PUT carries only what was set.
 */
public class UserCreateAccountInformation {
    private String[] sports;

    public void setSports(String[] sports) {
        this.sports = sports;
    }
}
