/*
 * Stores the vehicle VIN and its make, model and year as strings in the shared preferences file
 * from ConfigApp. Each getter returns null when its key is absent. The VIN is saved apart from the
 * other three, so either can exist without the other.
 */
package com.fensatra.heiwamonitoreo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.managers.ResourceManager;

public class VehicleDataStore {

    private static final String KEY_VIN = "VehicleVin";
    private static final String KEY_MARCA = "VehicleMarca";
    private static final String KEY_MODELO = "VehicleModelo";
    private static final String KEY_ANIO = "VehicleAnio";

    public void saveVin(String vin) {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext()
                .getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putString(KEY_VIN, vin)
                .apply();
    }

    public String getVin() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext()
                .getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_VIN, null);
    }

    public void saveVehicleInfo(String marca, String modelo, String anio) {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext()
                .getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        // The three values are applied in one edit. Passing null for any of them removes that key,
        // as SharedPreferences does for putString with null.
        sharedPreferences.edit()
                .putString(KEY_MARCA, marca)
                .putString(KEY_MODELO, modelo)
                .putString(KEY_ANIO, anio)
                .apply();
    }

    public boolean hasVehicleInfo() {
        // Only the make is checked, so after saveVehicleInfo(null, m, a) this returns false even
        // though the model and year are stored.
        return getMarca() != null;
    }

    public String getMarca() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext()
                .getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_MARCA, null);
    }

    public String getModelo() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext()
                .getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_MODELO, null);
    }

    public String getAnio() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext()
                .getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_ANIO, null);
    }
}
