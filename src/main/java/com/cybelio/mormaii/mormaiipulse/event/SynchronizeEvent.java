/*
 * Event payload holding one Boolean flag, isPerfil, which may be null.
 */
package com.cybelio.mormaii.mormaiipulse.event;

public class SynchronizeEvent {

    Boolean isPerfil;

    public SynchronizeEvent(Boolean isPerfil) {
        this.isPerfil = isPerfil;
    }

    public Boolean getIsPerfil() {
        return isPerfil;
    }
}
