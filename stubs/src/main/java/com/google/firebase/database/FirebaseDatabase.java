/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here): a small working tree database in this process. It holds only what the app writes
 * to it, seeds nothing, and calls value listeners on the main thread, once at registration with
 * the current value and again whenever that value changes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Raíz del árbol: null, o un TreeMap cuyos valores son String, Boolean, Long, Double o TreeMap. */
    private Object raiz;
    private final List<Escucha> escuchas = new ArrayList<>();

    private static final class Escucha {
        final Query consulta;
        final ValueEventListener listener;
        Object ultimo;

        Escucha(Query consulta, ValueEventListener listener, Object ultimo) {
            this.consulta = consulta;
            this.listener = listener;
            this.ultimo = ultimo;
        }
    }

    /**
     * Returns one shared instance with no setup, unlike the real client, which throws if the
     * default FirebaseApp was not initialized.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized Object leer(List<String> ruta) {
        Object nodo = raiz;
        for (String clave : ruta) {
            nodo = nodo instanceof Map ? ((Map<?, ?>) nodo).get(clave) : null;
        }
        return copiar(nodo);
    }

    void escribir(List<String> ruta, Object valor) {
        Object normalizado = normalizar(valor);
        List<Runnable> avisos = new ArrayList<>();
        synchronized (this) {
            raiz = poner(raiz, ruta, 0, normalizado);
            for (Escucha e : escuchas) {
                Object actual = e.consulta.valorActual();
                if (actual == null ? e.ultimo != null : !actual.equals(e.ultimo)) {
                    e.ultimo = actual;
                    DataSnapshot snapshot = new DataSnapshot(e.consulta.getKey(), actual);
                    avisos.add(() -> e.listener.onDataChange(snapshot));
                }
            }
        }
        for (Runnable aviso : avisos) entregar(aviso);
    }

    void agregar(Query consulta, ValueEventListener listener, boolean unaVez) {
        Object actual;
        synchronized (this) {
            actual = consulta.valorActual();
            if (!unaVez) escuchas.add(new Escucha(consulta, listener, actual));
        }
        DataSnapshot snapshot = new DataSnapshot(consulta.getKey(), actual);
        entregar(() -> listener.onDataChange(snapshot));
    }

    synchronized void quitar(Query consulta, ValueEventListener listener) {
        escuchas.removeIf(e -> e.listener == listener && e.consulta.ruta.equals(consulta.ruta));
    }

    /** Como el cliente real, los listeners corren en el hilo principal. */
    private static void entregar(Runnable aviso) {
        // On the main thread the listener runs at once, inside the call that registered it or
        // wrote the value; the real client always posts its events to the main thread and runs
        // them later.
        if (Looper.myLooper() == Looper.getMainLooper()) aviso.run();
        else new Handler(Looper.getMainLooper()).post(aviso);
    }

    @SuppressWarnings("unchecked")
    private static Object poner(Object nodo, List<String> ruta, int i, Object valor) {
        if (i == ruta.size()) return valor;
        Map<String, Object> mapa = nodo instanceof Map ? (Map<String, Object>) nodo : new TreeMap<>();
        Object hijo = poner(mapa.get(ruta.get(i)), ruta, i + 1, valor);
        if (hijo == null) mapa.remove(ruta.get(i));
        else mapa.put(ruta.get(i), hijo);
        return mapa.isEmpty() ? null : mapa;
    }

    /** Lleva un valor a los tipos que guarda la base; un objeto se guarda por sus getters. */
    static Object normalizar(Object valor) {
        if (valor == null || valor instanceof String || valor instanceof Boolean) return valor;
        if (valor instanceof Double || valor instanceof Float) return ((Number) valor).doubleValue();
        if (valor instanceof Number) return ((Number) valor).longValue();
        Map<String, Object> mapa = new TreeMap<>();
        if (valor instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                Object hijo = normalizar(e.getValue());
                if (hijo != null) mapa.put(String.valueOf(e.getKey()), hijo);
            }
        } else if (valor instanceof List) {
            List<?> lista = (List<?>) valor;
            for (int i = 0; i < lista.size(); i++) {
                Object hijo = normalizar(lista.get(i));
                if (hijo != null) mapa.put(String.valueOf(i), hijo);
            }
        } else {
            // Only no-argument getters are read; public fields are skipped, unlike the real
            // client, which also stores public fields.
            for (Method m : valor.getClass().getMethods()) {
                String nombre = m.getName();
                if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())
                        || m.getDeclaringClass() == Object.class) continue;
                String campo = nombre.startsWith("get") ? nombre.substring(3)
                        : nombre.startsWith("is") ? nombre.substring(2) : "";
                if (campo.isEmpty()) continue;
                try {
                    Object hijo = normalizar(m.invoke(valor));
                    if (hijo != null) mapa.put(Character.toLowerCase(campo.charAt(0)) + campo.substring(1), hijo);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No se puede guardar " + valor.getClass(), e);
                }
            }
        }
        return mapa.isEmpty() ? null : mapa;
    }

    /** Copia para el que lee: los nodos salen como HashMap, como en el cliente real. */
    static Object copiar(Object nodo) {
        // A node written as a List comes back as a HashMap keyed "0", "1" and so on, while the
        // real client gives back a List for such data.
        if (!(nodo instanceof Map)) return nodo;
        Map<String, Object> copia = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) nodo).entrySet()) {
            copia.put((String) e.getKey(), copiar(e.getValue()));
        }
        return copia;
    }
}
