package com.fensatra.heiwamonitoreo.config;

public class ConfigApp {
    /**
     * Shared preferences file name used by every store class.
     */
    public static String localFileData = "MonitoreoOBDLocal";
    public static double TIEMPO_ENCUESTA = 3;

    /**
     * Direcciones de los servidores. Son campos para que las pruebas y el arranque local las
     * apunten a esta máquina.
     */
    public static String URL_WEBSOCKET = "wss://ws.monitoreo.example/";
    public static String URL_NHTSA = "https://vpic.nhtsa.dot.gov/api/vehicles/decodevinvalues/";
    public static String URL_SONDA = "https://clients3.google.com/generate_204";
}
