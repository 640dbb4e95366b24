/*
 * Keeps the latest decoded OBD values in a process-wide singleton. procesarRespuesta routes each
 * response, by the command that produced it, to the matching decoder and stores non-null results
 * in volatile fields, which the getters return to any thread. Each value keeps its last good
 * reading, because a response that fails to decode leaves the field untouched. A VIN response is
 * not cached here; it is saved to VehicleDataStore and handed to VehicleInfoManager.
 */
package com.fensatra.heiwamonitoreo.managers;

import com.fensatra.heiwamonitoreo.data.VehicleDataStore;
import com.fensatra.heiwamonitoreo.utils.ObdPidDecoder;
import com.fensatra.heiwamonitoreo.utils.VinDecoder;

/**
 * Observador global de telemetría OBD.
 * Recibe todas las respuestas, detecta el tipo de dato y actualiza los valores.
 */
public class TelemetryManager {
    private static volatile TelemetryManager instance;

    /**
     * Each value is null until its first successful decode, which lets callers tell "never read"
     * apart from a real zero.
     */
    private volatile Integer lastRpm = null;
    private volatile Integer lastCoolantTemp = null;
    private volatile Integer lastFuelLevel = null;
    /**
     * Set to the wall-clock time of the latest RPM, coolant or fuel reading; battery voltage and
     * VIN responses leave it unchanged.
     */
    private volatile long lastUpdateMillis = 0;
    private volatile Double lastBatteryVoltage = null;

    private TelemetryManager() {}

    public static TelemetryManager getInstance() {
        TelemetryManager localInstance = instance;
        if (localInstance == null) {
            synchronized (TelemetryManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new TelemetryManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Analiza la respuesta OBD para identificar el PID y guardar el valor correspondiente.
     *
     * @param respuesta string hex/ascii devuelto por la ECU
     */
    public void procesarRespuesta(String comandoOBD, String respuesta) {
        // The command is matched exactly, so it must be an uppercase string without spaces, such
        // as "010C" and not "01 0c". A null command throws NullPointerException from the switch.
        switch (comandoOBD) {
            case "010C":
                Integer rpm = ObdPidDecoder.decodeRpm(respuesta);
                if (rpm != null) {
                    lastRpm = rpm;
                    lastUpdateMillis = System.currentTimeMillis();
                }
                break;
            case "0105":
                Integer temp = ObdPidDecoder.decodeCoolantTemp(respuesta);
                if (temp != null) {
                    lastCoolantTemp = temp;
                    lastUpdateMillis = System.currentTimeMillis();
                }
                break;
            case "012F":
                Integer fuel = ObdPidDecoder.decodeFuelLevel(respuesta);
                if (fuel != null) {
                    lastFuelLevel = fuel;
                    lastUpdateMillis = System.currentTimeMillis();
                }
                break;
            case "0142":
                Double voltaje = ObdPidDecoder.decodeBatteryVoltage(respuesta);
                if (voltaje != null) {
                    lastBatteryVoltage = voltaje;
                }
                break;
            case "0902":
                String vin = VinDecoder.decode(respuesta);
                // A VIN that fails to decode is ignored, so neither the save nor the lookup runs.
                if (vin != null) {
                    new VehicleDataStore().saveVin(vin); // Siempre guardar el VIN
                    VehicleInfoManager.getInstance().consultarInfoSiNecesario(vin);
                }
                break;
            default:
                // Otros PIDs aún no soportados
                break;
        }
    }

    public Integer getRpm() {
        return lastRpm;
    }

    public Integer getCoolantTemp() {
        return lastCoolantTemp;
    }

    public Integer getFuelLevel() {
        return lastFuelLevel;
    }

    public Double getBatteryVoltage() {
        return lastBatteryVoltage;
    }
}
