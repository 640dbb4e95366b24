package com.fensatra.heiwamonitoreo.managers;

import androidx.annotation.NonNull;

import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.data.VehicleDataStore;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.VinDecoder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VehicleInfoManager — consulta la API pública NHTSA para decodificar el VIN.
 *
 * API usada:
 *   https://vpic.nhtsa.dot.gov/api/vehicles/decodevinvalues/{VIN}?format=json
 *
 * Respuesta relevante (Results[0]):
 *   - Make      → marca       ej. "TOYOTA"
 *   - Model     → modelo      ej. "Corolla"
 *   - ModelYear → año         ej. "2020"
 *
 * Se consulta cuando el VIN es válido y todavía no hay
 * datos guardados en VehicleDataStore. Si ya hay datos, No se vuelve a llamar.
 *
 * La llamada se hace en un hilo de fondo.
 */
public class VehicleInfoManager {

    private static final String TAG = VehicleInfoManager.class.getSimpleName();

    private static volatile VehicleInfoManager instance;

    /**
     * volatile so that the background thread's reset to false is visible to callers on other
     * threads.
     */
    private volatile boolean consultaEnProgreso = false;

    private VehicleInfoManager() {}

    public static VehicleInfoManager getInstance() {
        if (instance == null) {
            synchronized (VehicleInfoManager.class) {
                if (instance == null) instance = new VehicleInfoManager();
            }
        }
        return instance;
    }

    /**
     * Llama a esto cuando se detecta un VIN válido.
     *
     * - Si ya hay datos de vehículo guardados → no hace nada.
     * - Si ya hay una consulta en progreso → no hace nada.
     * - Si el VIN no es válido (nulo o no 17 chars) → no hace nada.
     * - Si todo está bien → consulta NHTSA en hilo de fondo.
     */
    public void consultarInfoSiNecesario(String vin) {
        // A VIN is accepted by length alone, exactly 17 characters; its characters are not
        // checked.
        if (vin == null || vin.length() != VinDecoder.VIN_LENGTH) return;
        if (consultaEnProgreso) return;
        if (new VehicleDataStore().hasVehicleInfo()) return; // ya tenemos los datos
        consultaEnProgreso = true;
        // The finally block resets the flag even when the request throws, so a later call can try
        // again.
        new Thread(() -> {
            try {
                consultarNhtsa(vin);
            } finally {
                consultaEnProgreso = false;
            }
        }).start();
    }

    // ── Consulta NHTSA ────────────────────────────────────────────────

    private void consultarNhtsa(@NonNull String vin) {
        // 1. Se prepara la consulta
        String url = ConfigApp.URL_NHTSA + vin + "?format=json";

        // callTimeout caps the whole call, connect plus body read, at 10 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // 2. Se hace la llamada al API
        try (Response response = client.newCall(request).execute()) {
                // A non-2xx response or a missing body ends with only a log entry. Nothing is
                // saved, so a later call queries again.
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtils.e(TAG, "NHTSA respuesta no exitosa: " + response.code());
                    return;
                }
            String body = response.body().string();
            JSONObject json     = new JSONObject(body);
            JSONArray  results  = json.optJSONArray("Results");
            if (results == null || results.length() == 0) return;

            JSONObject vehiculo = results.getJSONObject(0);
            String marca  = vehiculo.optString("Make",       "");
            String modelo = vehiculo.optString("Model",      "");
            String anio   = vehiculo.optString("ModelYear",  "");

            // Info is saved only when Make is non-empty; model and year may still be empty
            // strings. If nothing is saved, the next call with a VIN queries again.
            if (!marca.isEmpty()) {
                new VehicleDataStore().saveVehicleInfo(marca, modelo, anio);
                LogUtils.d(TAG, "Vehiculo identificado: " + marca + " " + modelo + " " + anio);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "Error consultando NHTSA: " + e.getMessage());
        }
    }
}
