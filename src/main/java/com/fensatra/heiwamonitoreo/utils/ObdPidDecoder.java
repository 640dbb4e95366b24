package com.fensatra.heiwamonitoreo.utils;

/**
 * Convierte la respuesta CRUDA de un PID (modo 01) a los valores fisicos
 * que muestra la UI (rpm, tempMotor, combustible y bateria).
 */
public class ObdPidDecoder {

    /**
     * Deja solo los caracteres hex de la respuesta y le quita
     * la cabecera de respuesta "41 XX". Devuelve null si no hay cabecera (un texto de error
     * o el eco del comando no son datos) o si no quedan datos.
     */
    private static String datosSinCabecera(String hexCrudo, String pid) {
        if (hexCrudo == null || hexCrudo.isEmpty()) return null;
        String hex = hexCrudo.replaceAll("[^0-9A-Fa-f]", "");
        String cabecera = "41" + pid;
        int idx = hex.toUpperCase().indexOf(cabecera);
        if (idx < 0) return null;
        hex = hex.substring(idx + cabecera.length());
        return hex.isEmpty() ? null : hex;
    }

    private static int byteAt(String hex, int indice) {
        return Integer.parseInt(hex.substring(indice * 2, indice * 2 + 2), 16);
    }

    /** PID 0x0C — RPM = ((A*256)+B)/4 */
    public static Integer decodeRpm(String hexCrudo) {
        String hex = datosSinCabecera(hexCrudo, "0C");
        if (hex == null || hex.length() < 4) return null;
        try {
            int a = byteAt(hex, 0), b = byteAt(hex, 1);
            return ((a * 256) + b) / 4;
        } catch (Exception e) { return null; }
    }

    /** PID 0x05 — Temperatura motor (°C) = A-40 */
    public static Integer decodeCoolantTemp(String hexCrudo) {
        String hex = datosSinCabecera(hexCrudo, "05");
        if (hex == null || hex.length() < 2) return null;
        try { return byteAt(hex, 0) - 40; } catch (Exception e) { return null; }
    }

    /** PID 0x2F — Nivel de combustible (%) = A*100/255 */
    public static Integer decodeFuelLevel(String hexCrudo) {
        String hex = datosSinCabecera(hexCrudo, "2F");
        if (hex == null || hex.length() < 2) return null;
        try { return byteAt(hex, 0) * 100 / 255; } catch (Exception e) { return null; }
    }

    /** PID 0x42 — Voltaje control modulo/ECU (V) = (A*256+B)/1000 */
    public static Double decodeBatteryVoltage(String hexCrudo) {
        String hex = datosSinCabecera(hexCrudo, "42");
        if (hex == null || hex.length() < 4) return null;
        try {
            int a = byteAt(hex, 0), b = byteAt(hex, 1);
            return ((a * 256) + b) / 1000.0;
        } catch (Exception e) { return null; }
    }
}
