package com.fensatra.heiwamonitoreo.utils;

/**
 * Convierte un timestamp epoch-millis en una cadena relativa corta
 * ("hace 12 s", "hace 3 min", "hace 1 h", "hace 2 d") para la UI.
 * Sin dependencias externas.
 */
public class RelativeTimeUtils {

    public static String getRelativeTime(long epochMillis) {
        if (epochMillis <= 0) return "sin datos";
        long diffSegundos = (System.currentTimeMillis() - epochMillis) / 1000L;
        if (diffSegundos < 0) diffSegundos = 0;          // reloj desfasado: tratar como "justo ahora"
        if (diffSegundos < 60)    return "hace " + diffSegundos + " s";
        if (diffSegundos < 3600)  return "hace " + (diffSegundos / 60) + " min";
        if (diffSegundos < 86400) return "hace " + (diffSegundos / 3600) + " h";
        return "hace " + (diffSegundos / 86400) + " d";
    }
}
