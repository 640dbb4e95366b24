package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.LogUtils;

import java.security.SecureRandom;

/**
 * Gestiona el ID_VEHICULO de 8 dígitos.
 *
 * Flujo:
 *  1. Si ya existe en SharedPreferences → lo carga en memoria.
 *  2. Si no existe localmente → consulta Firebase por androidID:
 *       a. Si existe → reutiliza ese ID (evita duplicados).
 *       b. Si no existe → genera ID nuevo de 8 dígitos y lo registra.
 */
public class VehicleIdManager {

    private static final String TAG = VehicleIdManager.class.getSimpleName();
    private static final String PREFS_NAME = "vehicle_prefs";
    private static final String KEY_ID = "vehicle_id";
    private static final SecureRandom RANDOM = new SecureRandom();

    public interface OnIdReadyCallback {
        void onReady();
    }

    /**
     * Only one pending callback is held. A second initializeId(context, callback) before the first
     * completes replaces the earlier callback, and that earlier one is never called.
     */
    private static OnIdReadyCallback pendingCallback;

    /**
     * The callback is stored before the lookup so that saveId can fire it once the ID is known,
     * whether it comes from preferences or from the Firebase round trip.
     */
    public static void initializeId(Context context, OnIdReadyCallback callback) {
        pendingCallback = callback;
        initializeId(context);
    }

    public static void initializeId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String vehicleId = prefs.getString(KEY_ID, null);

        // An empty stored string counts as missing and leads to the Firebase lookup.
        if (vehicleId != null && !vehicleId.isEmpty()) {
            // Ya existe, cargar y continuar
            Constants.ID_VEHICULO = vehicleId;
            LogUtils.d(TAG, "ID_VEHICULO cargado: " + vehicleId);
            // Clearing the field makes the callback run at most once; a later saveId will not call
            // it again.
            if (pendingCallback != null) {
                pendingCallback.onReady();
                pendingCallback = null;
            }
            return;
        }

        // No existe localmente: buscar por androidID en Firebase primero
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        lookupExistingClient(context, androidId);
    }

    /**
     * Consulta en Firebase si ya existe un cliente registrado con este androidID.
     * Si existe reutiliza su ID; si no, genera uno nuevo.
     */
    private static void lookupExistingClient(Context context, String androidId) {
        DatabaseReference clientesRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("CLIENTES");

        // Matches CLIENTES children whose androidID field equals this device's value. The key of
        // the matched child is the vehicle ID.
        Query query = clientesRef.orderByChild("androidID").equalTo(androidId);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Ya estaba registrado: recuperar su ID existente
                    String existingId = snapshot.getChildren().iterator().next().getKey();
                    LogUtils.d(TAG, "androidID encontrado en Firebase, reutilizando ID: " + existingId);
                    // A reused ID is not registered again, because its CLIENTES node was just
                    // found.
                    saveId(context, existingId);
                } else {
                    // Cliente nuevo: generar ID y registrar
                    String newId = generateEightDigitId();
                    LogUtils.d(TAG, "Nuevo cliente, ID_VEHICULO generado: " + newId);
                    saveId(context, newId);
                    registerInFirebase(newId, androidId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Error en la consulta: generar ID nuevo como fallback
                LogUtils.e(TAG, "Error buscando cliente en Firebase: " + error.getMessage());
                // A failed query still yields an ID so that startup can continue.
                // registerInFirebase reads the node itself before writing.
                String newId = generateEightDigitId();
                LogUtils.d(TAG, "ID_VEHICULO generado (sin conexión): " + newId);
                saveId(context, newId);
                registerInFirebase(newId, androidId);
            }
        });
    }

    /**
     * apply() writes preferences asynchronously. Constants.ID_VEHICULO and the callback are
     * updated at once, before the disk write finishes.
     */
    private static void saveId(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_ID, id).apply();
        Constants.ID_VEHICULO = id;
        guardarCodigoUser(context, id);
        if (pendingCallback != null) {
            pendingCallback.onReady();
            pendingCallback = null;
        }
    }

    /** Las pantallas de alerta firman sus mensajes con el código guardado en typeUser/codigoUser. */
    private static void guardarCodigoUser(Context context, String id) {
        context.getSharedPreferences("typeUser", Context.MODE_PRIVATE).edit().putString("codigoUser", id).apply();
    }

    /** Genera un entero aleatorio de 8 dígitos como String (10000000–99999999). */
    private static String generateEightDigitId() {
        // nextInt(90_000_000) returns 0..89_999_999, so the result is 10_000_000..99_999_999:
        // always eight digits, never a leading zero. Uniqueness is not checked here.
        int id = 10_000_000 + RANDOM.nextInt(90_000_000);
        return String.valueOf(id);
    }

    /**
     * Reemplaza el ID actual por uno nuevo.
     * En Firebase migra el nodo del ID viejo al nuevo (copia datos, borra el viejo).
     * Actualiza SharedPreferences, Constants y FCM topic.
     */
    public static void updateId(Context context, String oldId, String newId) {
        // Actualizar prefs y memoria
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Local state switches to newId before any Firebase migration starts. Those copies run
        // asynchronously, and their failures are only logged.
        prefs.edit().putString(KEY_ID, newId).apply();
        Constants.ID_VEHICULO = newId;
        guardarCodigoUser(context, newId);

        // Desuscribir topic viejo y suscribir al nuevo en FCM
        FirebaseMessaging.getInstance().unsubscribeFromTopic(oldId);
        FirebaseMessaging.getInstance().subscribeToTopic(newId);

        // Migrar nodo principal (CLIENTES) — siempre intenta migración
        migrateFirebaseNode(context, oldId, newId);

        // Migrar todos los sub-nodos de VEHÍCULOS automáticamente
        // (VEHÍCULOS/ID, IDD, IDC, IDE, IDF, IDU)
        migrateVehiculosNodes(oldId, newId);

        // Forzar vigencia: detener el listener actual y re-arrancar con el nuevo ID
        VigenciaManager.getInstance().stopListening();
        // The vigencia listener is bound to the CLIENTES/{ID} path that was current at start, so
        // it must be restarted. stopListening clears the listening flag so the restart subscribes
        // under the new ID. Because this runs before the migration copy lands, it may first report
        // INACTIVO.
        VigenciaManager.getInstance().startListening(context);

        LogUtils.d(TAG, "ID actualizado: " + oldId + " → " + newId);
    }

    /**
     * Busca y migra automáticamente TODOS los sub-nodos de ID en el nodo VEHÍCULOS.
     * Cubre: oldId, oldIdD, oldIdC, oldIdE, oldIdF, oldIdU → newId, newIdD, ...
     * Solo migra los que tienen datos en Firebase.
     */
    private static void migrateVehiculosNodes(String oldId, String newId) {
        // Each suffix is appended to the ID. For example, old 12345678 with "D" moves
        // VEHÍCULOS/12345678D to VEHÍCULOS/{newId}D. Each key is read on its own, and absent ones
        // are skipped.
        String[] suffixes = {"", "D", "C", "E", "F", "U"};
        DatabaseReference vehiculosRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("VEHÍCULOS");

        for (String suffix : suffixes) {
            String oldKey = oldId + suffix;
            String newKey = newId + suffix;
            DatabaseReference oldRef = vehiculosRef.child(oldKey);
            DatabaseReference newRef = vehiculosRef.child(newKey);

            oldRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (!snapshot.exists()) return;
                    // The old node is removed only after the write succeeds, so a failed write
                    // leaves the data under the old key.
                    newRef.setValue(snapshot.getValue())
                            .addOnSuccessListener(unused -> {
                                oldRef.removeValue();
                                LogUtils.d(TAG, "VEHÍCULOS: migrado " + oldKey + " → " + newKey);
                            })
                            .addOnFailureListener(e ->
                                    LogUtils.e(TAG, "Error migrando VEHÍCULOS/" + oldKey + ": " + e.getMessage()));
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    LogUtils.e(TAG, "Error leyendo VEHÍCULOS/" + oldKey + ": " + error.getMessage());
                }
            });
        }
    }

    /**
     * Mueve el nodo de Firebase del ID viejo al nuevo.
     * Lee todos los datos del nodo viejo, los escribe en el nuevo y borra el viejo.
     */
    private static void migrateFirebaseNode(Context context, String oldId, String newId) {
        DatabaseReference clientesRef = FirebaseDatabase.getInstance().getReference().child("CLIENTES");
        DatabaseReference oldRef = clientesRef.child(oldId);
        DatabaseReference newRef = clientesRef.child(newId);

        oldRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Nodo viejo con datos: copiar todo al nuevo y borrar el viejo
                    newRef.setValue(snapshot.getValue())
                            .addOnSuccessListener(unused -> {
                                // setValue replaces the whole new node with the old contents. The
                                // old node is deleted only on success.
                                oldRef.removeValue();
                                LogUtils.d(TAG, "Firebase: nodo migrado " + oldId + " → " + newId);
                            })
                            .addOnFailureListener(e ->
                                    LogUtils.e(TAG, "Error migrando nodo Firebase: " + e.getMessage()));
                } else {
                    // Nodo viejo no existe: crear nuevo registro
                    String androidId = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Writes the same three fields as registerInFirebase, under newId, without
                    // reading that node first.
                    newRef.child("active").setValue(true);
                    newRef.child("androidID").setValue(androidId);
                    newRef.child("vigencia").setValue("INACTIVO");
                    LogUtils.d(TAG, "Firebase: nuevo nodo creado para " + newId);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                LogUtils.e(TAG, "Error leyendo nodo Firebase para migración: " + error.getMessage());
            }
        });
    }

    /** Registra el nuevo cliente en la ruta CLIENTES/{ID} de Firebase. */
    private static void registerInFirebase(String vehicleId, String androidId) {
        final DatabaseReference clientRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("CLIENTES")
                .child(vehicleId);

        clientRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An existing node is left untouched. Only an absent ID gets a fresh record.
                if (!snapshot.exists()) {
                    clientRef.child("active").setValue(true);
                    clientRef.child("androidID").setValue(androidId);
                    // Only this last write's outcome is logged; the two writes above it report
                    // nothing.
                    clientRef.child("vigencia").setValue("INACTIVO")
                            .addOnSuccessListener(unused ->
                                    LogUtils.d(TAG, "Cliente registrado en Firebase: " + vehicleId))
                            .addOnFailureListener(e ->
                                    LogUtils.e(TAG, "Error registrando cliente: " + e.getMessage()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                LogUtils.e(TAG, "Error Firebase al registrar cliente: " + error.getMessage());
            }
        });
    }
}
