package com.fensatra.heiwamonitoreo.utils;

/**
 * Valores globales del proceso. ID_VEHICULO lo fija VehicleIdManager y VIGENCIA lo fija
 * VigenciaManager; ambos empiezan vacíos.
 */
public class Constants {
    public static String ID_VEHICULO = "";
    public static String VIGENCIA = "";
}
