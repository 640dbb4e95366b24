/*
 * Stand-in for the Firebase Realtime Database client (not served here): the value of one path at
 * one moment.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object valor;

    DataSnapshot(String key, Object valor) {
        this.key = key;
        this.valor = valor;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return valor != null;
    }

    /** String, Boolean, Long, Double, o un Map de hijos; null si no hay nada. */
    public Object getValue() {
        return FirebaseDatabase.copiar(valor);
    }

    public <T> T getValue(Class<T> clase) {
        return valor == null ? null : clase.cast(valor);
    }

    /** Los hijos en orden de clave. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> hijos = new ArrayList<>();
        if (valor instanceof Map) {
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) valor).entrySet()) {
                hijos.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return hijos;
    }
}
