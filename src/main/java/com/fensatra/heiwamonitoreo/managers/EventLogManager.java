/*
 * Keeps an event log of state labels with timestamps as a JSON array string in the app's
 * SharedPreferences file, capped at the newest 100 entries. addEvent reads the stored array,
 * appends, trims, writes it back and broadcasts BROADCAST_BITACORA so receivers can reload.
 * getEvents reads the same key and returns the entries newest first. Both methods take their
 * Context from ResourceManager, which must be ready before either is called.
 */
package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventLogManager {
    private static final String TAG = EventLogManager.class.getSimpleName();
    private static final String KEY_EVENTOS = "bitacora_eventos";
    private static final int MAX_EVENTOS = 100;
    public static final String BROADCAST_BITACORA = "BitacoraActualizada";

    private static volatile EventLogManager instance;

    private EventLogManager() {}

    /**
     * Double-checked locking on the volatile field. The local copy avoids a second volatile read
     * on the fast path, and the recheck inside synchronized ensures only one instance is created.
     */
    public static EventLogManager getInstance() {
        EventLogManager result = instance;
        if (result == null) {
            synchronized (EventLogManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new EventLogManager();
                }
            }
        }
        return result;
    }

    public void addEvent(String estadoLabel, long timestampMillis) {
        Context ctx = ResourceManager.getInstance().getContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);
        try {
            // A missing key defaults to "[]", so the first event starts a fresh array.
            JSONArray array = new JSONArray(prefs.getString(KEY_EVENTOS, "[]"));

            // agrega evento nuevo
            JSONObject nuevo = new JSONObject();
            nuevo.put("estado", estadoLabel);
            nuevo.put("timestamp", timestampMillis);
            array.put(nuevo);

            // mantiene solo los últimos 100 eventos
            if (array.length() > MAX_EVENTOS) {
                // Keeps the last MAX_EVENTOS items. Since the log is trimmed on every add, it
                // holds at most 101 entries here; the loop then starts at index 1 and drops only
                // the oldest entry.
                JSONArray recortado = new JSONArray();
                for (int i = array.length() - MAX_EVENTOS; i < array.length(); i++) {
                    recortado.put(array.get(i));
                }
                array = recortado;
            }

            // apply updates the in-memory preferences at once and writes to disk later. A receiver
            // of the broadcast sent next therefore already reads the new log through getEvents.
            prefs.edit().putString(KEY_EVENTOS, array.toString()).apply();
            ctx.sendBroadcast(new Intent(BROADCAST_BITACORA));
        } catch (Exception e) {
            // Any failure is only logged, and the event is not retried.
            LogUtils.e(TAG, "Error guardando evento en bitácora: " + e.getMessage());
        }
    }

    public List<Event> getEvents() {
        List<Event> out = new ArrayList<>();
        Context ctx = ResourceManager.getInstance().getContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ConfigApp.localFileData, Context.MODE_PRIVATE);

        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_EVENTOS, "[]"));
            // Walks from the end because addEvent appends, so the list comes out newest first. A
            // malformed entry ends the loop, and the entries read before it are still returned.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject obj = array.getJSONObject(i);
                out.add(new Event(obj.getString("estado"), obj.getLong("timestamp")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error leyendo bitácora: " + e.getMessage());
        }

        return out;
    }

    /**
     * Immutable pair of a state label and the millisecond timestamp passed to addEvent.
     */
    public static class Event {
        public final String estado;
        public final long timestamp;
        public Event(String estado, long timestamp) {
            this.estado = estado;
            this.timestamp = timestamp;
        }
    }
}
