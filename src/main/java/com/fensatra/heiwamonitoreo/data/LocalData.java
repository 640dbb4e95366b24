/*
 * Reads and writes string entries in the shared preferences file named by ConfigApp.localFileData,
 * opening it through the Context from ResourceManager on every call. Any key can go through
 * setCodigo and getCodigo, while the command and the alert type use the fixed keys Alert and
 * AlertType. The same file also holds the LocationStore and VehicleDataStore entries, so a
 * setCodigo name equal to one of their keys overwrites that entry.
 */
package com.fensatra.heiwamonitoreo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.managers.ResourceManager;

public class LocalData {

    private final String TAG_CODE = "Codigo";
    
    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a get
     * that follows sees the new value.
     */
    public void setCodigo(String name, String parametro)
    {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putString(name, parametro)
                .apply();
    }

    public String getCodigo(String tag)
    {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        // Returns an empty string when the tag was never stored.
        return sharedPreferences.getString(tag, "");
    }
    
    public void setCommand(String datos)
    {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putString("Alert", datos)
                .apply();
    }
    
    public String getCommand()
    {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        return sharedPreferences.getString("Alert", "");
    }

    public void setAlertType(String type) {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putString("AlertType", type)
                .apply();
    }

    public String getAlertType() {
        SharedPreferences sharedPreferences = ResourceManager.getInstance().getContext().getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        // A missing entry reads as ##, not the empty string the other getters return.
        return sharedPreferences.getString("AlertType", "##");
    }
}
