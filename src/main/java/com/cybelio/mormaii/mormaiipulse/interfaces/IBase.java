/*
 * Holds the base URLs that Retrofit clients can be built on; interface fields are implicitly
 * public static final.
 */
package com.cybelio.mormaii.mormaiipulse.interfaces;

public interface IBase {
    String URL_BASE_PRODUCTION = "https://api.example/";
    String URL_BASE_HOMOLOG = "https://homolog-api.example/";
    String URL_CPTEC = "http://servicos.cptec.inpe.br/";
}
