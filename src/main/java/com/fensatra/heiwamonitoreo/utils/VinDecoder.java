package com.fensatra.heiwamonitoreo.utils;

/**
 * Decodifica la respuesta cruda del mode 09 PID 02 (VIN) en el número de
 * chasis (VIN) de 17 caracteres ASCII.
 *
 * Tras quitar los prefijos de línea y todo lo que no sea hex, se busca la
 * cabecera "490201" y se leen los 17 bytes (34 chars hex) que la siguen.
 */
public class VinDecoder {

    private static final String HEADER  = "490201";
    public static final int     VIN_LENGTH = 17;

    /** Decodifica la respuesta multi-línea y devuelve el VIN, o null si no es válida. */
    public static String decode(String rawResponse) {
        if (rawResponse == null || rawResponse.isEmpty()) return null;

        // Quitar prefijos de número de línea (1:, 2:, ...) y todos los caracteres no-hex
        String hex = rawResponse
                .replaceAll("\\d:", "")       // prefijos de línea ELM327
                .replaceAll("[^0-9A-Fa-f]", ""); // solo hex puro

        int idx = hex.toUpperCase().indexOf(HEADER);
        if (idx < 0) return null;

        hex = hex.substring(idx + HEADER.length());

        // Necesitamos al menos 17 bytes = 34 hex chars
        if (hex.length() < VIN_LENGTH * 2) return null;

        StringBuilder vin = new StringBuilder(VIN_LENGTH);
        for (int i = 0; i < VIN_LENGTH; i++) {
            try {
                int val = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                if (val < 0x20 || val > 0x7E) return null; // fuera de ASCII imprimible
                vin.append((char) val);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return vin.toString();
    }
}
