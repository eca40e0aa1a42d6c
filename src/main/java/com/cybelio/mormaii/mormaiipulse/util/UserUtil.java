package com.cybelio.mormaii.mormaiipulse.util;

public class UserUtil {

    /**
     * Label of a gender code, as listed in the gender spinner: "m", "f", anything else "Outro".
     */
    public static String getGender(String code) {
        if ("m".equalsIgnoreCase(code)) {
            return "Masculino";
        }
        if ("f".equalsIgnoreCase(code)) {
            return "Feminino";
        }
        return "Outro";
    }
}
