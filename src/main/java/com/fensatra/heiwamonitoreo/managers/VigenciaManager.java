/*
 * Watches the vigencia child of the current vehicle's CLIENTES record in Firebase Realtime
 * Database and turns each value into display text and a millisecond number. startListening waits
 * for Constants.ID_VEHICULO, retrying every 3 seconds on the main looper, then attaches one
 * persistent listener. Each change updates Constants.VIGENCIA, the static raw millis and the
 * loaded flag, then sends a broadcast carrying both values. stopListening detaches the listener
 * and clears the guard so a later startListening can attach again for a different ID.
 */
package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gestiona la vigencia de la cuenta leyendo desde Firebase.
 *
 * El campo vigencia en Firebase puede ser:
 *  - Un timestamp en milisegundos (cliente activo)
 *  - "INACTIVO" (cliente sin suscripción activa)
 *
 * Esta clase guarda "INACTIVO" o "DD/MM/YYYY" en Constants.VIGENCIA
 * (u otro texto tal cual si no es un timestamp).
 */
public class VigenciaManager {

    private static final String TAG = VigenciaManager.class.getSimpleName();

    /**
     * Action of the broadcast sent after each change; extra "vigencia" holds the formatted text
     * and "vigenciaMillis" the raw long.
     */
    public static final String BROADCAST_VIGENCIA = "VigenciaActualizada";
    /** Milisegundos raw de vigencia (-1 = INACTIVO o desconocido). */
    private static volatile long vigenciaRawMillis = -1L;
    /** true después de que el primer onDataChange haya llegado (válido o no). */
    private static volatile boolean vigenciaCargada = false;

    public static long getVigenciaRawMillis() { return vigenciaRawMillis; }
    public static boolean isVigenciaCargada() { return vigenciaCargada; }

    private static volatile VigenciaManager instance;

    private DatabaseReference vigenciaRef;
    private ValueEventListener vigenciaListener;
    /**
     * Guards against attaching a second listener; only stopListening resets it.
     */
    private boolean listening = false;

    private VigenciaManager() {}

    public static VigenciaManager getInstance() {
        if (instance == null) {
            synchronized (VigenciaManager.class) {
                if (instance == null) {
                    instance = new VigenciaManager();
                }
            }
        }
        return instance;
    }

    public void startListening(Context context) {
        // Without an ID the path CLIENTES/{id} cannot be built, so the call reschedules itself
        // 3000 ms later and keeps doing so until the ID is set.
        if (Constants.ID_VEHICULO == null || Constants.ID_VEHICULO.isEmpty()) {
            // Reintentar por si el ID aún no está listo
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> startListening(context), 3000);
            return;
        }

        if (listening) return;
        listening = true;

        vigenciaRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("CLIENTES")
                .child(Constants.ID_VEHICULO)
                .child("vigencia");

        vigenciaListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Object raw = snapshot.getValue();
                String vigenciaStr = null;

                // Firebase returns whole numbers as Long, so a millisecond timestamp arrives here;
                // turning it into a string lets one parser handle both Long and String values,
                // while a missing node leaves null.
                if (raw instanceof Long) {
                    vigenciaStr = String.valueOf((Long) raw);
                } else if (raw instanceof String) {
                    vigenciaStr = (String) raw;
                } else if (raw != null) {
                    vigenciaStr = raw.toString();
                }

                Constants.VIGENCIA = parseVigencia(vigenciaStr);

                // Guardar milisegundos raw
                try {
                    // A numeric string like "12345" gives 12345; null or "INACTIVO" gives -1, and
                    // other text such as "abc" throws and falls back to -1.
                    vigenciaRawMillis = (vigenciaStr != null && !vigenciaStr.equalsIgnoreCase("INACTIVO"))
                            ? Long.parseLong(vigenciaStr) : -1L;
                } catch (NumberFormatException e) {
                    vigenciaRawMillis = -1L;
                }
                // Set even when the value is INACTIVO or unparsable, so it tells that Firebase has
                // answered, not that the account is active.
                vigenciaCargada = true;

                LogUtils.d(TAG, "Vigencia actualizada: " + Constants.VIGENCIA);

                // Notificar cambio
                Intent intent = new Intent(BROADCAST_VIGENCIA);
                intent.putExtra("vigencia", Constants.VIGENCIA);
                intent.putExtra("vigenciaMillis", vigenciaRawMillis);
                context.sendBroadcast(intent);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                LogUtils.e(TAG, "Error leyendo vigencia: " + error.getMessage());
            }
        };

        vigenciaRef.addValueEventListener(vigenciaListener);
        LogUtils.d(TAG, "Escuchando vigencia para ID: " + Constants.ID_VEHICULO);
    }

    public void stopListening() {
        if (vigenciaRef != null && vigenciaListener != null) {
            vigenciaRef.removeEventListener(vigenciaListener);
        }
        // Clearing the guard lets the next startListening bind to whatever ID is current then, as
        // updateId does after changing it.
        vigenciaRef = null;
        vigenciaListener = null;
        listening = false;
    }

    /**
     * A numeric string is read as epoch milliseconds and formatted dd/MM/yyyy in the device's
     * default time zone; any other text, such as "PRUEBA", is returned unchanged.
     */
    public static String parseVigencia(String raw) {
        if (raw == null || raw.isEmpty() || raw.equalsIgnoreCase("INACTIVO")) {
            return "INACTIVO";
        }
        try {
            long timestamp = Long.parseLong(raw);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(timestamp));
        } catch (NumberFormatException e) {
            return raw;
        }
    }
}
