/*
 * A sport by its name, with whether the user selected it.
 */
package com.cybelio.mormaii.mormaiipulse.models;

public class Sport {
    private String nome;
    private boolean is_selected;

    public String getNome() { return nome; }
    public boolean getIs_selected() { return is_selected; }
}
