package com.fensatra.heiwamonitoreo.utils;

import android.util.Log;

/**
 * Punto único de registro de la app.
 */
public class LogUtils {

    public static void d(String tag, String mensaje) {
        Log.d(tag, mensaje);
    }

    public static void e(String tag, String mensaje) {
        Log.e(tag, mensaje);
    }
}
