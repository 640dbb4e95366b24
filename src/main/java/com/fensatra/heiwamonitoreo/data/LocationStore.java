/*
 * Keeps one last-known position and its timestamp in the shared preferences file from ConfigApp.
 * Each save replaces the single stored set of values.
 */
package com.fensatra.heiwamonitoreo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.managers.ResourceManager;

public class LocationStore {

    private static final String KEY_LAT = "LastLat";
    private static final String KEY_LON = "LastLon";
    private static final String KEY_TIME = "LastLocationTime";

    public void save(double lat, double lon, long timeMillis) {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        // The coordinates are stored as floats. For a longitude near 100 degrees that leaves steps
        // of about 7.6e-6 degrees, under a metre. All three values go through one editor, so they
        // are applied together.
        sharedPreferences.edit()
                .putFloat(KEY_LAT, (float) lat)
                .putFloat(KEY_LON, (float) lon)
                .putLong(KEY_TIME, timeMillis)
                .apply();
    }

    public boolean hasLocation() {
        // Presence is judged by the timestamp alone. A save with timeMillis of 0 or below reads as
        // no location, and the coordinates then default to 0.
        return getTime() > 0L;
    }

    public double getLat() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(KEY_LAT, 0f);
    }

    public double getLon() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(KEY_LON, 0f);
    }

    public long getTime() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(KEY_TIME, 0L);
    }
}
