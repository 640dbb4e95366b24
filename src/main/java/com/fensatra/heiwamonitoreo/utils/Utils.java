package com.fensatra.heiwamonitoreo.utils;

public class Utils {
    /** Separa el texto de un mensaje del código del vehículo que lo envía. */
    public static final String strConcat = "|";
}
