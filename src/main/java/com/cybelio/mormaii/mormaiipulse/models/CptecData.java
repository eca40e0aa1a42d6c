/*
 * Serializable wrapper holding one CptecCity, read from and written to the cidade key.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;

public class CptecData implements Serializable{
    private CptecCity cidade;

    public CptecCity getCidade() {
        return cidade;
    }

    public void setCidade(CptecCity cidade) {
        this.cidade = cidade;
    }
}
