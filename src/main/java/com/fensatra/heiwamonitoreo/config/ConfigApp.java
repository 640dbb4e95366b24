package com.fensatra.heiwamonitoreo.config;

public class ConfigApp {
    /**
     * Shared preferences file name used by every store class.
     */
    public static String localFileData = "MonitoreoOBDLocal";
    public static double TIEMPO_ENCUESTA = 3;
}
