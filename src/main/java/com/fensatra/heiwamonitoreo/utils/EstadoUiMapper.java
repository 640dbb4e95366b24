package com.fensatra.heiwamonitoreo.utils;

import com.fensatra.heiwamonitoreo.R;

/**
 * Mapea el estado textual del vehiculo a un recurso de color.
 */
public class EstadoUiMapper {

    /** Devuelve el color de fondo para el estado dado. */
    public static int colorFor(String estadoLabel) {
        switch (estadoLabel) {
            case "ENCENDIDO":
            case "CONECTADO":
                return R.color.colorVigenciaVerde;   // motor encendido / WS conectado → verde
            case "CONTACTO":
                return R.color.colorVigenciaAmbar;   // ignición ON con motor apagado → ámbar
            case "APAGADO":
            case "SIN CONEXIÓN AL OBDII":
            default:
                return R.color.colorEstadoGris;          // apagado / sin OBD → gris
        }
    }
}
