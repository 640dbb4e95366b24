package com.fensatra.heiwamonitoreo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fensatra.heiwamonitoreo.managers.ConnectionManager;
import com.fensatra.heiwamonitoreo.managers.ReconnectWebSocketManager;
import com.fensatra.heiwamonitoreo.managers.VigenciaManager;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.AdaptadorElm327;

/** Ayudas comunes de las pruebas: estado limpio entre pruebas y esperas. */
final class Pruebas {

    private Pruebas() {}

    static DatabaseReference db(String ruta) {
        return FirebaseDatabase.getInstance().getReference().child(ruta);
    }

    /** Los singletons y la base de datos en proceso viven entre pruebas: se dejan vacíos. */
    static void limpiar() {
        VigenciaManager.getInstance().stopListening();
        ConnectionManager.getInstance().detener();
        ReconnectWebSocketManager.stopMonitoring();
        FirebaseDatabase.getInstance().getReference().removeValue();
        Constants.ID_VEHICULO = "";
        Constants.VIGENCIA = "";
        AdaptadorElm327.reiniciar();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Corre el hilo principal hasta que se cumpla la condición, o falla a los 15 s. */
    static void esperar(String que, BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 15_000;
        while (!condicion.getAsBoolean()) {
            assertTrue("No llegó: " + que, System.currentTimeMillis() < limite);
            Thread.sleep(20);
            idle();
        }
    }

    static int fondo(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int color(int recurso) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), recurso);
    }
}
