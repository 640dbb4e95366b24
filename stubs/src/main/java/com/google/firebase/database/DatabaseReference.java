/*
 * Stand-in for the Firebase Realtime Database client (not served here): a path in the in-process
 * tree of FirebaseDatabase, with the writes the app makes.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference extends Query {

    private static final AtomicLong contadorPush = new AtomicLong();

    DatabaseReference(FirebaseDatabase db, List<String> ruta) {
        super(db, ruta, null, null);
    }

    public DatabaseReference child(String camino) {
        List<String> nueva = new ArrayList<>(ruta);
        for (String clave : camino.split("/")) {
            if (!clave.isEmpty()) nueva.add(clave);
        }
        return new DatabaseReference(db, nueva);
    }

    /** Hijo con una clave nueva que ordena después de las anteriores, como las de push real. */
    public DatabaseReference push() {
        return child(String.format("-%013d%06d", System.currentTimeMillis(), contadorPush.incrementAndGet()));
    }

    public Task<Void> setValue(Object valor) {
        db.escribir(ruta, valor);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
