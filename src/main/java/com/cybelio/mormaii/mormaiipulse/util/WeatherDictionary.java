/*
 * Maps a short weather condition code to a drawable resource ID, choosing a full background image
 * or a status icon. Each method checks the code against a fixed sequence of code lists and returns
 * the drawable for the first list that contains it, with a rain drawable as the fallback. Some
 * choices also depend on the current hour, read through getHours, and the status icon can further
 * depend on a rain-chance text.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import com.cybelio.mormaii.mormaiipulse.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WeatherDictionary {

    /**
     * The IMG_ lists are read only by getBackground and the IC_ lists only by getStatusIcon; a
     * code can sit in several lists, so the order of the checks decides which drawable it gets.
     */
    static final List<String> IMG_SOL           = Arrays.asList("cl", "ps", "nv", "e", "n", "nd", "vn");
    static final List<String> IMG_NEVE          = Arrays.asList("g", "ne");
    static final List<String> IMG_NEVOEIRO      = Arrays.asList("nv", "vn");
    static final List<String> IMG_ENCOBERTO     = Arrays.asList("in", "ncm", "pn", "e", "n", "nd", "vn");
    static final List<String> IMG_TEMPESTADE    = Arrays.asList("t");

    static final List<String> IC_SOL                    = Arrays.asList("cl", "ps");
    static final List<String> IC_SOL_NUVEM              = Arrays.asList("nv", "vn");
    static final List<String> IC_CHUVA_NOITE            = Arrays.asList("cn", "ncn", "ncn", "pcn");
    static final List<String> IC_TEMPESTADE_NOITE       = Arrays.asList("npn", "npt", "pnt", "ppn");
    static final List<String> IC_CHUVA_DIA              = Arrays.asList("ct", "nct", "npm", "pcm", "pct", "pm", "ppm", "ppt");
    static final List<String> IC_TEMPESTADE_DIA         = Arrays.asList("cm", "pt");
    static final List<String> IC_NUVEM                  = Arrays.asList("e", "n", "nd");
    static final List<String> IC_ENCOBERTO              = Arrays.asList("in", "ncm", "pn");
    static final List<String> IC_TEMPESTADE             = Arrays.asList("t");
    static final List<String> IC_NEVE                   = Arrays.asList("g", "ne");

    /**
     * The pattern "HH" gives the hour of day as two digits from 00 to 23, which getHours turns
     * into an int.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");

    /**
     * Returns a background drawable ID; an unknown or null code falls through every check to the
     * rain background.
     */
    public static int getBackground(String code) {
        if (IMG_NEVE.indexOf(code) > -1)            return R.drawable.bg_weather_neve;
        // Because IMG_SOL is checked before IMG_NEVOEIRO and IMG_ENCOBERTO, the codes "nv" and
        // "vn" never reach the fog check, and only "in", "ncm" and "pn" reach the overcast one.
        // Hours 19 to 23 give the night background and 0 to 18 give the sun.
        if (IMG_SOL.indexOf(code) > -1)             return getHours() > 18 ? R.drawable.bg_weather_noite : R.drawable.bg_weather_sol;
        if (IMG_NEVOEIRO.indexOf(code) > -1)        return R.drawable.bg_weather_nevoeiro;
        if (IMG_ENCOBERTO.indexOf(code) > -1)       return R.drawable.bg_weather_encoberto;
        if (IMG_TEMPESTADE.indexOf(code) > -1)      return R.drawable.bg_weather_tempestade;
        return R.drawable.bg_weather_chuva;
    }

    public static int getStatusIcon(String code, String chance){

        int rainChance;

        // The exact text " - " counts as 0%; otherwise every "%" is removed and the rest is
        // parsed, so "80%" becomes 80. This runs before any code check, so a non-numeric chance
        // throws NumberFormatException whatever the code.
        if (chance.equalsIgnoreCase(" - "))
            rainChance = 0;
        else
            rainChance = Integer.parseInt(chance.replaceAll("%", ""));

        // From 18:00 on, a rain chance above 70 gives the plain moon icon and 70 or below the moon
        // with cloud; for example, at hour 20 with "85%" the result is ic_weather_lua.
        if (IC_SOL.indexOf(code) > -1)
            return getHours() < 18 ? R.drawable.ic_weather_sol : rainChance > 70 ? R.drawable.ic_weather_lua : R.drawable.ic_weather_lua_nuvem;

        if (IC_SOL_NUVEM.indexOf(code) > -1)
            return R.drawable.ic_weather_sol_nuvem;

        if (IC_CHUVA_NOITE.indexOf(code) > -1)
            return R.drawable.ic_weather_chuva_noite;

        if (IC_TEMPESTADE_NOITE.indexOf(code) > -1)
            return R.drawable.ic_weather_tempestade_noite;

        if (IC_CHUVA_DIA.indexOf(code) > -1)
            return R.drawable.ic_weather_chuva_dia;

        if (IC_TEMPESTADE_DIA.indexOf(code) > -1)
            return R.drawable.ic_weather_tempestade_manha;

        if (IC_NUVEM.indexOf(code) > -1)
            return R.drawable.ic_weather_nuvem;

        // Same hour and rain-chance rule as the first check, but the daytime icon is the overcast
        // one.
        if (IC_ENCOBERTO.indexOf(code) > -1)
            return getHours() < 18 ? R.drawable.ic_weather_incoberto : rainChance > 70 ? R.drawable.ic_weather_lua : R.drawable.ic_weather_lua_nuvem;

        if (IC_TEMPESTADE.indexOf(code) > -1)
            return R.drawable.ic_weather_tempestade;

        if (IC_NEVE.indexOf(code) > -1)
            return R.drawable.ic_weather_neve;

        return R.drawable.ic_weather_chuva;

    }

    /**
     * Formats the current time with the shared "HH" formatter and parses it, giving an hour from 0
     * to 23.
     */
    public static int getHours(){
        Calendar calendar = Calendar.getInstance();
        return Integer.parseInt(simpleDateFormat.format(calendar.getTime()));
    }
}
