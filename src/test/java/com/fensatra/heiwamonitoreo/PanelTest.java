/*
 * Tests the main panel against client records kept in the database. setUp fixes ANDROID_ID to
 * "android-1", and the cliente helper writes a record with that androidID under an eight-digit ID.
 * The panel is then expected to pick up that ID, colour the vigencia chip by date, and show or
 * hide the block overlay from the active flag. Other tests cover the map's first GPS fix,
 * registration of a new ID on first start, and moving nodes and topics when the ID changes. Each
 * test stores its controller in panel so tearDown can destroy the activity before the state is
 * cleared.
 */
package com.fensatra.heiwamonitoreo;

import static com.fensatra.heiwamonitoreo.Pruebas.color;
import static com.fensatra.heiwamonitoreo.Pruebas.db;
import static com.fensatra.heiwamonitoreo.Pruebas.fondo;
import static com.fensatra.heiwamonitoreo.Pruebas.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fensatra.heiwamonitoreo.activity.MainActivity2;
import com.fensatra.heiwamonitoreo.managers.VehicleIdManager;
import com.fensatra.heiwamonitoreo.managers.VigenciaManager;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DIA = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity2> panel;

    @Before
    public void setUp() {
        Pruebas.limpiar();
        // The fixed ANDROID_ID matches the androidID written by cliente; the first test shows the
        // panel then adopts that record's ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
    }

    @After
    public void tearDown() {
        // panel stays null in any test that never opened the activity.
        if (panel != null) panel.pause().stop().destroy();
        Pruebas.limpiar();
    }

    /**
     * vigencia is either an expiry time in milliseconds or a string such as "INACTIVO"; both forms
     * are tested.
     */
    private void cliente(String id, boolean activo, Object vigencia) {
        Map<String, Object> cliente = new HashMap<>();
        cliente.put("active", activo);
        cliente.put("androidID", "android-1");
        cliente.put("vigencia", vigencia);
        db("CLIENTES/" + id).setValue(cliente);
    }

    private MainActivity2 abrir() {
        panel = Robolectric.buildActivity(MainActivity2.class).setup();
        // idle() after setup lets the database callbacks reach the views before any assertion
        // runs.
        idle();
        return panel.get();
    }

    @Test
    public void clienteActivoVeSuVigenciaYSeBloqueaAlSuspenderse() {
        // Thirty days ahead gives the green chip. Three days ahead gives amber, and a date already
        // past gives red.
        long vence = System.currentTimeMillis() + 30 * DIA;
        cliente("12345678", true, vence);

        MainActivity2 activity = abrir();
        View bloqueo = activity.findViewById(R.id.viewBlocked);
        TextView chip = activity.findViewById(R.id.chipVigencia);
        assertEquals("12345678", Constants.ID_VEHICULO);
        // The chip text runs the millisecond value, as a string, through parseVigencia, so the
        // expected text is built the same way.
        assertEquals("Vigencia: " + VigenciaManager.parseVigencia(String.valueOf(vence)), chip.getText().toString());
        assertEquals(color(R.color.colorVigenciaVerde), fondo(chip));
        assertEquals(View.GONE, bloqueo.getVisibility());
        // Opening the panel for an active client starts a service whose class name ends in
        // WebSocketService.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("WebSocketService"));

        activity.findViewById(R.id.btnVincularOBD).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Setting only the active child to false is enough for the panel to show the block overlay
        // with the ID.
        db("CLIENTES/12345678/active").setValue(false);
        idle();
        assertEquals(View.VISIBLE, bloqueo.getVisibility());
        assertEquals("ID: 12345678", ((TextView) activity.findViewById(R.id.tvBlockedId)).getText().toString());
    }

    @Test
    public void elColorDeLaVigenciaSigueSuFecha() {
        cliente("12345678", true, System.currentTimeMillis() + 3 * DIA);
        TextView chip = abrir().findViewById(R.id.chipVigencia);
        assertEquals(color(R.color.colorVigenciaAmbar), fondo(chip));

        db("CLIENTES/12345678/vigencia").setValue(System.currentTimeMillis() - DIA);
        idle();
        assertEquals(color(R.color.colorVigenciaRojo), fondo(chip));

        // A non-numeric vigencia is shown as is and coloured red.
        db("CLIENTES/12345678/vigencia").setValue("INACTIVO");
        idle();
        assertEquals("Vigencia: INACTIVO", chip.getText().toString());
        assertEquals(color(R.color.colorVigenciaRojo), fondo(chip));
    }

    @Test
    public void elMapaApareceConLaPrimeraUbicacion() {
        // The permission and the enabled GPS provider must be in place before the activity opens,
        // so that it can ask for location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        cliente("12345678", true, "INACTIVO");
        MainActivity2 activity = abrir();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMapPlaceholder).getVisibility());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(19.4326);
        location.setLongitude(-99.1332);
        location.setTime(System.currentTimeMillis());
        // The first fix hides the placeholder, centres the map on it, and shows the fix's age,
        // here 0 s because its time is now.
        shadowOf(lm).simulateLocation(location);
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.tvMapPlaceholder).getVisibility());
        MapView mapa = activity.findViewById(R.id.mapView);
        assertEquals(19.4326, mapa.getMapCenter().getLatitude(), 0.001);
        assertEquals(-99.1332, mapa.getMapCenter().getLongitude(), 0.001);
        assertEquals("Última ubicación: hace 0 s",
                ((TextView) activity.findViewById(R.id.tvUbicacionTitulo)).getText().toString());
    }

    @Test
    public void unPrimerArranqueRegistraUnIdNuevo() {
        abrir();
        String id = Constants.ID_VEHICULO;
        // A new ID has eight digits with a non-zero first digit, which puts it between 10000000
        // and 99999999.
        assertTrue(id, id.matches("[1-9]\\d{7}"));
        // On first start the panel creates the client record itself, active and with vigencia
        // INACTIVO, so the block overlay stays hidden.
        Map<?, ?> cliente = (Map<?, ?>) dato("CLIENTES/" + id);
        assertEquals(true, cliente.get("active"));
        assertEquals("android-1", cliente.get("androidID"));
        assertEquals("INACTIVO", cliente.get("vigencia"));
        assertEquals(View.GONE, panel.get().findViewById(R.id.viewBlocked).getVisibility());
    }

    @Test
    public void updateIdMueveLosNodosYCambiaLosTemas() {
        cliente("11111111", true, "INACTIVO");
        // A child node under the old ID's "D" node and a topic subscription for the old ID give
        // updateId something to move.
        db("VEHÍCULOS/11111111D/x").setValue(1);
        FirebaseMessaging.getInstance().subscribeToTopic("11111111");
        abrir();

        VehicleIdManager.updateId(app, "11111111", "22222222");
        idle();

        assertEquals("22222222", Constants.ID_VEHICULO);
        assertEquals("22222222", app.getSharedPreferences("typeUser", Context.MODE_PRIVATE).getString("codigoUser", ""));
        assertNull(dato("CLIENTES/11111111"));
        assertEquals("android-1", ((Map<?, ?>) dato("CLIENTES/22222222")).get("androidID"));
        assertNull(dato("VEHÍCULOS/11111111D"));
        // The database returns whole numbers as Long, hence 1L.
        assertEquals(1L, dato("VEHÍCULOS/22222222D/x"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("11111111"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("22222222"));

        // El panel escucha la suspensión en el ID nuevo.
        View bloqueo = panel.get().findViewById(R.id.viewBlocked);
        // After the ID change, only changes under the new ID's record should toggle the overlay,
        // in both directions.
        assertEquals(View.GONE, bloqueo.getVisibility());
        db("CLIENTES/22222222/active").setValue(false);
        idle();
        assertEquals(View.VISIBLE, bloqueo.getVisibility());
        db("CLIENTES/22222222/active").setValue(true);
        idle();
        assertEquals(View.GONE, bloqueo.getVisibility());
    }

    private static Object dato(String ruta) {
        // Same single-value read as in AlertasTest. The slot is read right after registering, so
        // it holds a value only if the listener has already run.
        Object[] valor = new Object[1];
        db(ruta).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {}
        });
        return valor[0];
    }
}
