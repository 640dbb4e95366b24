package com.fensatra.heiwamonitoreo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fechas en texto, en la zona horaria del dispositivo.
 */
public class DateUtils {

    /** Fecha actual, ej. "16/12/2026". */
    public static String getDateFormatted() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    /** Fecha y hora actuales, ej. "16/12/2026 20:15:03". */
    public static String getDateTimeFormatted() {
        return getDateTimeFormatted(System.currentTimeMillis());
    }

    public static String getDateTimeFormatted(long epochMillis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(epochMillis));
    }
}
