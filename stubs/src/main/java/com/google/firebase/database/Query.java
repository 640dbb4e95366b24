/*
 * Stand-in for the Firebase Realtime Database client (not served here): a read of one path, or of
 * the children of that path whose child orderByChild names equals equalTo's value.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase db;
    final List<String> ruta;
    private final String hijoOrden;
    /** Valor de equalTo, que puede ser null; SIN_FILTRO mientras no se llame. */
    private final Object igualA;
    private static final Object SIN_FILTRO = new Object();

    Query(FirebaseDatabase db, List<String> ruta, String hijoOrden, Object igualA) {
        this.db = db;
        this.ruta = ruta;
        this.hijoOrden = hijoOrden;
        this.igualA = igualA;
    }

    public Query orderByChild(String hijo) {
        return new Query(db, ruta, hijo, SIN_FILTRO);
    }

    public Query equalTo(String valor) {
        return new Query(db, ruta, hijoOrden, valor);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.agregar(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.agregar(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.quitar(this, listener);
    }

    public String getKey() {
        return ruta.isEmpty() ? null : ruta.get(ruta.size() - 1);
    }

    /** El valor que ve esta consulta ahora, con el filtro de equalTo aplicado. */
    Object valorActual() {
        Object valor = db.leer(ruta);
        if (hijoOrden == null || igualA == SIN_FILTRO || !(valor instanceof Map)) return valor;
        Map<String, Object> filtrado = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
            Object hijo = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(hijoOrden) : null;
            // Como en Firebase, equalTo(null) elige los hijos que no tienen ese valor.
            if (Objects.equals(igualA, hijo)) filtrado.put((String) e.getKey(), e.getValue());
        }
        return filtrado.isEmpty() ? null : filtrado;
    }
}
