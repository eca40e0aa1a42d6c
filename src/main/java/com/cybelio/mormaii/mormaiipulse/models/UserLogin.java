package com.cybelio.mormaii.mormaiipulse.models;

/**
 * Sign-in reply: {"data": user}.
 */
public class UserLogin {
    private User data;

    public User getData() {
        return data;
    }
}
