/*
 * Watches the "active" node under CLIENTES and the vehicle ID in Firebase Realtime Database, and
 * reports each value it holds to an ActiveCallback. startListening registers a listener that fires
 * on every change, and stopListening removes it. The reference is fixed at construction, so
 * Constants.ID_VEHICULO must already hold the vehicle's ID when the manager is created.
 */
package com.fensatra.heiwamonitoreo.managers;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.LogUtils;

public class DeviceLockManager {
    private static final String TAG = DeviceLockManager.class.getSimpleName();

    private final DatabaseReference activeRef;
    private ValueEventListener listener;

    public interface ActiveCallback {
        void onActive();
        void onSuspended();
        void onError(String message);
    }

    public DeviceLockManager() {
        this.activeRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("CLIENTES")
                .child(Constants.ID_VEHICULO)
                .child("active");
    }

    public void startListening(ActiveCallback callback) {
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Boolean active = snapshot.getValue(Boolean.class);
                // A missing node (read as null) or false is reported as suspended; only an
                // explicit true reports active.
                if (active != null && active) {
                    LogUtils.d(TAG, "Cliente activo: " + Constants.ID_VEHICULO);
                    callback.onActive();
                } else {
                    LogUtils.d(TAG, "Cliente suspendido: " + Constants.ID_VEHICULO);
                    callback.onSuspended();
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                LogUtils.e(TAG, "Error Firebase: " + error.getMessage());
                // Only the error message is passed on; no retry or re-registration happens here.
                callback.onError(error.getMessage());
            }
        };
        activeRef.addValueEventListener(listener);
    }

    public void stopListening() {
        if (listener != null) {
            activeRef.removeEventListener(listener);
            // Clearing the field makes a repeated stopListening call do nothing.
            listener = null;
        }
    }
}
