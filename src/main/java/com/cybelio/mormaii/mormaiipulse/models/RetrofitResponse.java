/*
 * A plain server reply: a numeric status with message and error texts, read through getters only.
 */
package com.cybelio.mormaii.mormaiipulse.models;

public class RetrofitResponse {
    private int status;
    private String message;
    private String error;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
