package com.fensatra.heiwamonitoreo.utils;

/**
 * Decodifica una respuesta cruda del modo 03 a un codigo DTC legible (ej. P0420).
 *
 * Formato SAE J2012: 2 bits de categoria, 2 bits del primer digito y el resto en hex:
 *   - Categoria: P=00 (Powertrain), C=01 (Chassis), B=10 (Body), U=11 (Network)
 *   - Se omite la cabecera "43" y el byte que le sigue; un primer byte 00 no es DTC.
 */
public class DtcDecoder {

    private static final char[] LETRA = {'P', 'C', 'B', 'U'};

    /** Decodifica la respuesta y devuelve el DTC legible, o null si no es un DTC valido. */
    public static String decode(String rawResponse) {
        if (rawResponse == null || rawResponse.isEmpty()) return null;

        String hex = rawResponse.replaceAll("\\d:", "").replaceAll("[^0-9A-Fa-f]", "");
        int idx43 = hex.indexOf("43");
        // Sin la cabecera "43" no es una respuesta del modo 03 (p. ej. un texto de error).
        if (idx43 < 0) return null;
        hex = hex.substring(Math.min(idx43 + 4, hex.length()));

        if (hex.length() < 4) return null;
        String par = hex.substring(0, 4);
        try {
            int primerByte = Integer.parseInt(par.substring(0, 2), 16);
            if (primerByte == 0x00) return null;
            int letraIdx = (primerByte >> 6) & 0x03;
            int digito1 = (primerByte >> 4) & 0x03;
            char digito2 = par.charAt(1);
            String resto = par.substring(2, 4);
            return "" + LETRA[letraIdx] + digito1 + digito2 + resto;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
