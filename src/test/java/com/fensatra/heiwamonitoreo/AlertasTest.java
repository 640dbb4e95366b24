/*
 * Drives the alert flow end to end. Each test first broadcasts a server command, then checks what
 * that command produced: the posted notification, the activity that opens, and the sound players.
 * It also checks the acknowledgement messages and tow requests written to the database, the PDF
 * saved for a receipt, and the tow list. The number of leading '#' in the command selects the
 * screen, as the tests show: two for a plain alert, three for a payment format, four for a payment
 * receipt, six for suggested help and seven for the tow list. The sonidos list and the preferences
 * written by initializeId are shared state that every test reads, and Pruebas.limpiar runs around
 * each test.
 */
package com.fensatra.heiwamonitoreo;

import static com.fensatra.heiwamonitoreo.Pruebas.db;
import static com.fensatra.heiwamonitoreo.Pruebas.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatra.heiwamonitoreo.activity.AlertaActivity;
import com.fensatra.heiwamonitoreo.activity.AyudaSugeridaActivity;
import com.fensatra.heiwamonitoreo.activity.ListaGruasActivity;
import com.fensatra.heiwamonitoreo.data.LocalData;
import com.fensatra.heiwamonitoreo.managers.VehicleIdManager;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.NotificationsUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during a test adds its shadow here in creation order. Index 0 is
     * therefore the first sound, and size() counts how many players were built.
     */
    private final List<ShadowMediaPlayer> sonidos = new ArrayList<>();

    @Before
    public void setUp() {
        Pruebas.limpiar();
        // Registers the alert resource's data source with a 1000 ms duration and no preparation
        // delay. Without this entry, ShadowMediaPlayer does not know the source and cannot create
        // a player for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alert),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sonidos.add(shadow));
        VehicleIdManager.initializeId(app); // primer arranque: ID nuevo, que también es el codigoUser
    }

    @After
    public void tearDown() {
        Pruebas.limpiar();
    }

    /** Lo que hace WebSocketService con un comando del administrador que no es "estado". */
    private void comandoDelServidor(String comando) {
        app.sendBroadcast(new Intent("FirebaseCommandReceived").putExtra("command", comando));
        // Every command is followed by idle() before anything is checked, so the receiver's work
        // is finished when the assertions run.
        idle();
    }

    private Notification notificacion() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up only the fixed alert notification ID; it returns null when nothing was posted,
        // which loQueNoEsAlertaSeIgnora relies on.
        return shadowOf(nm).getNotification(NotificationsUtils.ALERT_NOTIFICATION_ID);
    }

    private <T extends Activity> T abrir(Class<T> clase) {
        // Opening with a plain Intent and no extras means the activity can only show what the
        // earlier command stored. setup() runs onCreate, so a finish() there is already visible
        // when the test checks it.
        return Robolectric.buildActivity(clase, new Intent(app, clase)).setup().get();
    }

    @Test
    public void unComandoDelServidorAbreSuAlertaAPantallaCompleta() {
        comandoDelServidor("###Pague en OXXO la referencia 123");

        Notification notificacion = notificacion();
        assertEquals("HEIWA - FORMATO DE PAGO", shadowOf(notificacion).getContentTitle().toString());
        // getSavedIntent recovers the Intent wrapped in the full-screen PendingIntent, so the test
        // opens exactly what the notification would open.
        Intent abre = shadowOf(notificacion.fullScreenIntent).getSavedIntent();
        assertEquals(AlertaActivity.class.getName(), abre.getComponent().getClassName());

        AlertaActivity alerta = Robolectric.buildActivity(AlertaActivity.class, abre).setup().get();
        assertEquals("FORMATO DE PAGO", ((TextView) alerta.findViewById(R.id.tvAlertTitle)).getText().toString());
        LinearLayout contenido = alerta.findViewById(R.id.llContent);
        assertEquals("Pague en OXXO la referencia 123", ((TextView) contenido.getChildAt(0)).getText().toString());
        // A second launch after the first display finishes at once, which shows that the stored
        // command was consumed.
        assertTrue(abrir(AlertaActivity.class).isFinishing()); // se muestra una sola vez
    }

    @Test
    public void loQueNoEsAlertaSeIgnora() {
        // Neither a single '#' nor text without any '#' is treated as an alert.
        comandoDelServidor("#un solo signo");
        comandoDelServidor("reinicia");
        assertNull(notificacion());
        // Ignored commands leave the stored command at the empty string, and both help screens
        // finish on open because there is nothing to show.
        assertEquals("", new LocalData().getCommand());
        assertTrue(abrir(AyudaSugeridaActivity.class).isFinishing());
        assertTrue(abrir(ListaGruasActivity.class).isFinishing());
    }

    @Test
    public void laAlertaSuenaYSusAcusesLlevanElCodigoDelVehiculo() {
        String codigo = Constants.ID_VEHICULO;
        // After initializeId, the codigoUser preference and Constants.ID_VEHICULO hold the same
        // code; the acknowledgements below are checked against it.
        assertEquals(codigo, app.getSharedPreferences("typeUser", Context.MODE_PRIVATE).getString("codigoUser", ""));
        comandoDelServidor("##Revise la presión de las llantas");
        // Built without an Intent, so the screen reads its content from the stored command and
        // starts the sound.
        ActivityController<AlertaActivity> pantalla = Robolectric.buildActivity(AlertaActivity.class).setup();
        AlertaActivity alerta = pantalla.get();
        assertEquals(ShadowMediaPlayer.State.STARTED, sonidos.get(0).getState());
        // Acknowledgements go to the node code + "A". The app's first message ends with the text,
        // then '|', then the vehicle code.
        assertTrue(mensajes(codigo + "A").get(0).endsWith("ALERTA RECIBIDA APP|" + codigo));
        assertTrue(mensajes(codigo + "A").get(0).startsWith("%%%%%%"));

        Button ok = alerta.findViewById(R.id.btnOk);
        ok.performClick();
        assertFalse(ok.isEnabled());
        assertEquals(ShadowMediaPlayer.State.END, sonidos.get(0).getState());
        // The OK button writes a second message, disables itself, and releases the player, which
        // leaves it in the END state.
        String operador = mensajes(codigo + "A").get(1);
        // The regex accepts exactly five '%' followed by a non-'%' character, so the six-'%'
        // prefix of the app acknowledgement would not match here.
        assertTrue(operador, operador.matches("%%%%%[^%].*ALERTA RECIBIDA OPERADOR\\|" + codigo));
        pantalla.pause().resume(); // el operador vuelve a la app: la alerta atendida ya no suena
        // Pausing and resuming after the alert was handled creates no new player, so exactly one
        // player exists for the whole test.
        assertEquals(1, sonidos.size());
    }

    @Test
    public void guardarEscribeElPdfEnLaDireccionElegida() throws Exception {
        comandoDelServidor("####Pago recibido: $499.00");
        AlertaActivity alerta = abrir(AlertaActivity.class);
        alerta.findViewById(R.id.btnGuardar).performClick();
        // Robolectric records the ACTION_CREATE_DOCUMENT request instead of opening a picker, and
        // the test answers it below.
        Intent pide = shadowOf(alerta).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pide.getAction());
        assertEquals("application/pdf", pide.getType());
        assertTrue(pide.getStringExtra(Intent.EXTRA_TITLE).startsWith("HEIWA_COMPROBANTE_DE_PAGO_"));

        File pdf = new File(app.getCacheDir(), "comprobante.pdf");
        // The result carries a file Uri in the cache directory as if the user had chosen it, and
        // the activity writes the PDF to that location.
        shadowOf(alerta).receiveResult(pide, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("Comprobante guardado correctamente", ShadowToast.getTextOfLatestToast());
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        String contenido = new String(bytes, "ISO-8859-1");
        // A 595×842 MediaBox is an A4 page in PDF points.
        assertTrue(contenido.startsWith("%PDF-") && contenido.contains("/MediaBox [0 0 595 842]"));
        // La imagen de la página (RGB): el texto #111111 queda en el renglón que empieza en y=108.
        int inicio = contenido.indexOf("stream\n", contenido.indexOf("/Subtype /Image")) + 7;
        // inicio sits just past the 7 characters of "stream\n" after the image object's header.
        // The stream is zlib-compressed, so InflaterInputStream yields raw RGB bytes, three per
        // pixel.
        byte[] rgb = new InflaterInputStream(new ByteArrayInputStream(bytes, inicio, bytes.length - inicio)).readAllBytes();
        int oscuros = 0;
        // With a 595-pixel-wide image, each row takes 595×3 = 1785 bytes. The loop therefore spans
        // bytes 192780 to 228480, which are rows 108 to 127, and stepping by 3 reads only the red
        // byte of each pixel.
        for (int i = 108 * 595 * 3; i < 128 * 595 * 3; i += 3) if ((rgb[i] & 0xFF) < 0x80) oscuros++;
        assertTrue("sin texto en el PDF", oscuros > 50);

        // A cancelled result arrives with null data and must show the cancel toast without writing
        // anything.
        shadowOf(alerta).receiveResult(pide, Activity.RESULT_CANCELED, null);
        assertEquals("Guardado cancelado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ayudaSugeridaAcusaPideGruaYSilencia() {
        String codigo = Constants.ID_VEHICULO;
        comandoDelServidor("######Se detectó una falla, ¿necesita grúa?");
        ActivityController<AyudaSugeridaActivity> pantalla = Robolectric.buildActivity(AyudaSugeridaActivity.class).setup();
        AyudaSugeridaActivity ayuda = pantalla.get();
        ShadowMediaPlayer sonido = sonidos.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, sonido.getState());

        Button mute = ayuda.findViewById(R.id.btnMute);
        mute.performClick();
        // Muting swaps the label for the muted-speaker glyph and releases the player instead of
        // pausing it.
        assertEquals("🔇", mute.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, sonido.getState());
        mute.performClick();
        // Unmuting builds a new player at index 1 rather than restarting the released one.
        assertEquals(ShadowMediaPlayer.State.STARTED, sonidos.get(1).getState());

        ayuda.findViewById(R.id.btnEnterado).performClick();
        // The Enterado button writes the app acknowledgement, which here has a five-'%' prefix.
        assertTrue(mensajes(codigo + "A").get(0).matches("%%%%%[^%].*ALERTA RECIBIDA APP\\|" + codigo));
        pantalla.pause().resume();
        // After the alert is acknowledged, a pause and resume adds no third player.
        assertEquals(2, sonidos.size());

        ayuda.findViewById(R.id.btnGrua).performClick();
        // The tow request lands on the node code + "G" as a map with ayuda set to true and a
        // numeric fecha timestamp.
        Map<?, ?> grua = (Map<?, ?>) valor("VEHÍCULOS/" + codigo + "G");
        assertEquals(true, grua.get("ayuda"));
        assertTrue(grua.get("fecha") instanceof Long);
        assertEquals("En breve recibirá la información solicitada.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void laListaDeGruasMuestraUnaTarjetaPorGruaOElError() {
        // The first entry has a telefono, and the second has a direccion but no telefono.
        comandoDelServidor("#######[{\"nombre\":\"Grúas Pérez\",\"telefono\":\"5512345678\"},"
                + "{\"nombre\":\"Auxilio Vial\",\"direccion\":\"Av. Reforma 1\"}]");
        LinearLayout lista = abrir(ListaGruasActivity.class).findViewById(R.id.llListaGruas);
        // Two cards with one separator between them make three children.
        assertEquals(3, lista.getChildCount()); // dos tarjetas y un separador
        LinearLayout primera = (LinearLayout) lista.getChildAt(0);
        assertEquals("Grúas Pérez", ((TextView) primera.getChildAt(0)).getText().toString());
        // The first card holds two views, its name followed by one field.
        assertEquals(2, primera.getChildCount());

        // Text that does not parse as JSON replaces the list with a single error TextView.
        comandoDelServidor("#######no es json");
        lista = abrir(ListaGruasActivity.class).findViewById(R.id.llListaGruas);
        assertEquals("Error al cargar la lista de grúas", ((TextView) lista.getChildAt(0)).getText().toString());
    }

    private static Object valor(String ruta) {
        // The one-slot array lets the anonymous listener hand back the value. The slot is read
        // right after registering, so it is set only if the listener has already run by then, and
        // stays null otherwise.
        Object[] valor = new Object[1];
        db(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
        return valor[0];
    }

    /** Los textos de VEHÍCULOS/{nodo}/mensajes, en el orden en que se escribieron. */
    private static List<String> mensajes(String nodo) {
        List<String> textos = new ArrayList<>();
        Map<?, ?> mensajes = (Map<?, ?>) valor("VEHÍCULOS/" + nodo + "/mensajes");
        if (mensajes != null) {
            // TreeMap orders the messages by key in natural string order before the text of each
            // is collected.
            new java.util.TreeMap<>(mensajes).values().forEach(m -> textos.add((String) ((Map<?, ?>) m).get("text")));
        }
        return textos;
    }
}
