/*
 * Tests the OBD link, the telemetry it decodes, the status it derives from the engine, and the
 * bitacora of status changes. setUp grants Bluetooth permissions, calls AdaptadorElm327.instalar,
 * points VIN decoding at a local MockWebServer, and records every SEND_OBD_COMMAND broadcast.
 * Tests then change AdaptadorElm327's static fields and poll with esperar until ConnectionManager
 * reaches the expected status. ConfigApp values are static, so they are saved on construction and
 * restored in tearDown; otherwise they would leak into other tests in the same JVM. The last test
 * calls the decoders directly with short, garbage and valid responses.
 */
package com.fensatra.heiwamonitoreo;

import static com.fensatra.heiwamonitoreo.Pruebas.color;
import static com.fensatra.heiwamonitoreo.Pruebas.esperar;
import static com.fensatra.heiwamonitoreo.Pruebas.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensatra.heiwamonitoreo.activity.BitacoraActivity;
import com.fensatra.heiwamonitoreo.activity.MainActivity2;
import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.data.VehicleDataStore;
import com.fensatra.heiwamonitoreo.managers.ConnectionManager;
import com.fensatra.heiwamonitoreo.managers.EventLogManager;
import com.fensatra.heiwamonitoreo.managers.TelemetryManager;
import com.fensatra.heiwamonitoreo.utils.DtcDecoder;
import com.fensatra.heiwamonitoreo.utils.ObdPidDecoder;
import com.fensatra.heiwamonitoreo.utils.VinDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.AdaptadorElm327;

@RunWith(RobolectricTestRunner.class)
public class EnlaceObdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectionManager obd = ConnectionManager.getInstance();
    /**
     * The original polling interval and NHTSA URL are captured here so tearDown can put them back.
     */
    private final double tiempoEncuesta = ConfigApp.TIEMPO_ENCUESTA;
    private final String urlNhtsa = ConfigApp.URL_NHTSA;
    private MockWebServer nhtsa;
    /** Lo que el enlace difunde con SEND_OBD_COMMAND, leído en el hilo principal. */
    private final List<String> respuestas = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Pruebas.limpiar();
        // A small interval makes the polling loop run often, so the esperar conditions are reached
        // quickly.
        ConfigApp.TIEMPO_ENCUESTA = 0.05;
        nhtsa = new MockWebServer();
        nhtsa.start();
        // The VIN lookup goes to the local server, which lets each test script the responses and
        // count the requests.
        ConfigApp.URL_NHTSA = nhtsa.url("/api/vehicles/decodevinvalues/").toString();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        AdaptadorElm327.instalar(app);
        // Collects the "cmd" extra of each broadcast, each in "request: response" form, for
        // example "010C: 41 0C 0D 48".
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                respuestas.add(intent.getStringExtra("cmd"));
            }
        }, new IntentFilter("SEND_OBD_COMMAND"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() throws Exception {
        Pruebas.limpiar();
        ConfigApp.TIEMPO_ENCUESTA = tiempoEncuesta;
        ConfigApp.URL_NHTSA = urlNhtsa;
        nhtsa.shutdown();
    }

    @Test
    public void elPanelMuestraLaTelemetriaYLaBitacoraElEncendido() throws Exception {
        // The first VIN lookup gets a 500 and the second succeeds; the count of 2 asserted below
        // shows the lookup is retried after a failure.
        nhtsa.enqueue(new MockResponse().setResponseCode(500)); // el VIN se vuelve a consultar
        nhtsa.enqueue(new MockResponse().setBody(
                "{\"Results\":[{\"Make\":\"HONDA\",\"Model\":\"Accord\",\"ModelYear\":\"2003\"}]}"));
        AdaptadorElm327.dtc = "P0420";
        ActivityController<MainActivity2> panel = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = panel.get();
        VehicleDataStore vehiculo = new VehicleDataStore();
        // esperar waits until the status is ENCENDIDO, the NHTSA vehicle data is stored and a DTC
        // has been read, all at once.
        esperar("ENCENDIDO y datos NHTSA", () -> "ENCENDIDO".equals(obd.getEstado())
                && vehiculo.hasVehicleInfo() && obd.getUltimoDtc() != null);

        TelemetryManager t = TelemetryManager.getInstance();
        // RPM comes from "41 0C 0D 48" as (0x0D×256 + 0x48) / 4 = (3328 + 72) / 4 = 850.
        assertEquals(Integer.valueOf(850), t.getRpm());
        assertEquals(Integer.valueOf(90), t.getCoolantTemp());
        assertEquals(Integer.valueOf(60), t.getFuelLevel());
        assertEquals(13.8, t.getBatteryVoltage(), 0.001);
        assertEquals("1HGCM82633A004352", vehiculo.getVin());
        assertEquals(2, nhtsa.getRequestCount());
        // takeRequest returns the first recorded request; its path puts the VIN after the base URL
        // and adds format=json.
        assertEquals("/api/vehicles/decodevinvalues/1HGCM82633A004352?format=json", nhtsa.takeRequest().getPath());
        assertEquals("ENCENDIDO", EventLogManager.getInstance().getEvents().get(0).estado);
        assertTrue(respuestas.contains("010C: 41 0C 0D 48"));

        // Resuming the panel restarts its refresh, which copies the current telemetry into the
        // views.
        panel.pause().resume(); // la encuesta del panel refresca la vista
        idle();
        assertEquals("ENCENDIDO", texto(activity, R.id.tvEstadoLabel));
        assertEquals("RPM: 850", texto(activity, R.id.tvRpm));
        assertEquals("Código de falla: P0420", texto(activity, R.id.tvDtcEstado));
        assertEquals("Vehículo: HONDA Accord 2003", texto(activity, R.id.tvVehiculoInfo));
        assertEquals("OBD conectado", texto(activity, R.id.tvBluetoothLabel));

        // Clearing AdaptadorElm327.dtc makes the next fault-code read return nothing, and the
        // panel must then show that no codes remain.
        AdaptadorElm327.dtc = null; // código borrado en el vehículo
        esperar("DTC borrado", () -> obd.getUltimoDtc() == null);
        panel.pause().resume();
        idle();
        assertEquals("Sin códigos de falla", texto(activity, R.id.tvDtcEstado));

        activity.findViewById(R.id.tvEstadoLabel).performClick();
        Intent abierta = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitacoraActivity.class.getName(), abierta.getComponent().getClassName());
        BitacoraActivity bitacora = Robolectric.buildActivity(BitacoraActivity.class, abierta).setup().get();
        RecyclerView lista = bitacora.findViewById(R.id.rvEventos);
        // measure(0, 0) uses UNSPECIFIED specs. Together with an explicit layout this gives the
        // RecyclerView a size, so it creates item views; without it, getChildAt(0) would return
        // null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals("ENCENDIDO", ((TextView) lista.getChildAt(0).findViewById(R.id.tvEstado)).getText().toString());
        // Destroying the panel ends its polling before the next test starts.
        panel.pause().stop().destroy();
    }

    @Test
    public void laBitacoraListaLoMasRecientePrimeroYSeRefresca() {
        ActivityController<BitacoraActivity> controller = Robolectric.buildActivity(BitacoraActivity.class).setup();
        BitacoraActivity bitacora = controller.get();
        assertEquals(View.VISIBLE, bitacora.findViewById(R.id.tvVacio).getVisibility());

        // CONTACTO has the later time, 2000 against 1000, so it must appear at the top.
        EventLogManager.getInstance().addEvent("APAGADO", 1_000L);
        EventLogManager.getInstance().addEvent("CONTACTO", 2_000L);
        idle();
        RecyclerView lista = bitacora.findViewById(R.id.rvEventos);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals(View.GONE, bitacora.findViewById(R.id.tvVacio).getVisibility());
        View primero = lista.getChildAt(0);
        assertEquals("CONTACTO", ((TextView) primero.findViewById(R.id.tvEstado)).getText().toString());
        assertEquals("APAGADO", ((TextView) lista.getChildAt(1).findViewById(R.id.tvEstado)).getText().toString());
        GradientDrawable punto = (GradientDrawable) primero.findViewById(R.id.vDot).getBackground();
        // The dot for a CONTACTO event uses the amber colour.
        assertEquals(color(R.color.colorVigenciaAmbar), punto.getColor().getDefaultColor());
    }

    @Test
    public void elEstadoSigueAlMotorYAlEnlace() throws Exception {
        // Zero RPM with the ignition on is expected to give CONTACTO rather than ENCENDIDO.
        AdaptadorElm327.rpm = 0;
        AdaptadorElm327.dtc = "P0301";
        obd.iniciar(app);
        esperar("CONTACTO con 0 rpm", () -> "CONTACTO".equals(obd.getEstado()) && obd.getUltimoDtc() != null);

        // Turning AdaptadorElm327.contacto off leads to APAGADO, and the fault-code request "03"
        // is then answered with NO DATA.
        AdaptadorElm327.contacto = false;
        esperar("APAGADO y encuesta sin respuesta", () -> "APAGADO".equals(obd.getEstado())
                && respuestas.contains("03: NO DATA"));
        // NO DATA deja la última lectura y el último código.
        assertEquals(Integer.valueOf(90), TelemetryManager.getInstance().getCoolantTemp());
        // The fuel level of 60 also survives the NO DATA answers.
        assertEquals(Integer.valueOf(60), TelemetryManager.getInstance().getFuelLevel());
        assertEquals("P0301", obd.getUltimoDtc());

        AdaptadorElm327.contacto = true;
        AdaptadorElm327.rpm = 2000;
        esperar("ENCENDIDO", () -> "ENCENDIDO".equals(obd.getEstado()));

        // With the Bluetooth adapter disabled and the link dropped, the status becomes
        // ESTADO_SIN_CONEXION, and that status is also logged as the newest event.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        AdaptadorElm327.desconectar();
        esperar("SIN CONEXIÓN", () -> ConnectionManager.ESTADO_SIN_CONEXION.equals(obd.getEstado()));
        assertEquals(ConnectionManager.ESTADO_SIN_CONEXION, EventLogManager.getInstance().getEvents().get(0).estado);

        // Calling instalar again lets the link reconnect by itself and return to ENCENDIDO, with
        // no new call to iniciar.
        AdaptadorElm327.instalar(app);
        esperar("reconexión", () -> "ENCENDIDO".equals(obd.getEstado()));
    }

    @Test
    public void lasRespuestasCortasOBasuraNoCambianElUltimoValor() {
        TelemetryManager t = TelemetryManager.getInstance();
        t.procesarRespuesta("010C", "41 0C 0D 48");
        // "41 0C 1A" carries only one of the two data bytes, and NO DATA is not hex, so both leave
        // the earlier 850 in place.
        t.procesarRespuesta("010C", "41 0C 1A");
        t.procesarRespuesta("010C", "NO DATA");
        assertEquals(Integer.valueOf(850), t.getRpm());
        // "41 42 35" is one byte short and is ignored; "41 42 35 E8" gives 0x35E8 = 13800, read as
        // 13.8 V.
        t.procesarRespuesta("0142", "41 42 35");
        t.procesarRespuesta("0142", "41 42 35 E8");
        assertEquals(13.8, t.getBatteryVoltage(), 0.001);

        assertNull(ObdPidDecoder.decodeCoolantTemp(""));
        // "41 2F" is only the response header with no data byte.
        assertNull(ObdPidDecoder.decodeFuelLevel("41 2F"));
        // Un texto de error o el eco solo no son datos: sus letras hex no se leen como bytes.
        assertNull(ObdPidDecoder.decodeCoolantTemp("NO DATA"));
        // "012F" is the echoed request, not a response, so it must not be decoded as data.
        assertNull(ObdPidDecoder.decodeFuelLevel("012F"));
        assertNull(DtcDecoder.decode("UNABLE TO CONNECT"));
        // A mode 03 response whose code bytes are all zero holds no fault code and yields null;
        // "43 01 0" is cut off in the middle of a byte.
        assertNull(DtcDecoder.decode("43 00 00 00 00 00 00"));
        assertNull(DtcDecoder.decode("43 01 0"));
        // The code bytes 04 20 produce "P0420".
        assertEquals("P0420", DtcDecoder.decode("43 01 04 20 00 00"));
        // A response with only part of the VIN bytes is rejected rather than returned as a partial
        // VIN.
        assertNull(VinDecoder.decode("49 02 01 31 48 47"));
        assertNull(VinDecoder.decode("SEARCHING... UNABLE TO CONNECT"));
    }

    private static String texto(MainActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
