/*
 * Runs WebSocketService and WebSocketManager under Robolectric against a local MockWebServer that
 * plays the monitoring server, and checks what the app does with what passes over the socket. Each
 * expected connection needs an upgrade response from monitoreo() in the server's queue; its
 * listener puts the server side of each socket in conexiones, counts open sockets in abiertas and
 * stores every text frame the app sends in recibidos. Tests send frames from the server side and
 * then check the IDENTIFY handshake, replies written to the in-process database under
 * VEHÍCULOS/12345678A/mensajes, broadcasts, notification text and reconnection. ConfigApp and
 * Constants are static and outlive a test, so setUp overwrites them and tearDown restores them
 * only after every socket has closed.
 */
package com.fensatra.heiwamonitoreo;

import static com.fensatra.heiwamonitoreo.Pruebas.db;
import static com.fensatra.heiwamonitoreo.Pruebas.esperar;
import static com.fensatra.heiwamonitoreo.Pruebas.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.fensatra.heiwamonitoreo.StartVelocida.BootUpReceiver;
import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.managers.ConnectionManager;
import com.fensatra.heiwamonitoreo.managers.WebSocketManager;
import com.fensatra.heiwamonitoreo.services.WebSocketService;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.DateUtils;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import stubs.AdaptadorElm327;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Original addresses, kept so tearDown can put them back after tests that overwrite them.
     */
    private final String urlWebSocket = ConfigApp.URL_WEBSOCKET;
    private final String urlSonda = ConfigApp.URL_SONDA;
    private final MockWebServer servidor = new MockWebServer();
    /**
     * Filled on OkHttp's threads, so a blocking queue lets the test wait with poll and a timeout;
     * frames keep their arrival order.
     */
    private final BlockingQueue<String> recibidos = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> conexiones = new LinkedBlockingQueue<>();
    /**
     * Goes up in onOpen and down in onClosed; tearDown waits for it to reach zero.
     */
    private final AtomicInteger abiertas = new AtomicInteger();
    private ServiceController<WebSocketService> servicio;

    /** El servidor de monitoreo: acepta el WebSocket y guarda lo que recibe. */
    private MockResponse monitoreo() {
        // MockWebServer serves queued responses in order, one per request, so each call queues
        // exactly one connection; a second connection needs a second call.
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                abiertas.incrementAndGet();
                conexiones.add(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                abiertas.decrementAndGet();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                recibidos.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Replying to the server's close completes the close handshake, so onClosed runs
                // and abiertas goes back down.
                webSocket.close(1000, null);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        Pruebas.limpiar();
        // The ID the service must send; conectar expects "IDENTIFY 12345678" as the first frame.
        Constants.ID_VEHICULO = "12345678";
        servidor.start();
        ConfigApp.URL_WEBSOCKET = servidor.url("/").toString().replace("http", "ws");
        // The upgrade the first conectar call consumes.
        servidor.enqueue(monitoreo());
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test already destroyed the service itself.
        if (servicio != null) servicio.destroy();
        // Sin cierre completo, apagar el servidor haría fallar el socket y arrancaría una
        // reconexión que seguiría viva en la prueba siguiente.
        esperar("cierre de los sockets", () -> abiertas.get() == 0);
        ConfigApp.URL_WEBSOCKET = urlWebSocket;
        ConfigApp.URL_SONDA = urlSonda;
        servidor.shutdown();
        // Run again after the shutdown so no listener or static value from this test reaches the
        // next one.
        Pruebas.limpiar();
    }

    private WebSocket conectar() throws InterruptedException {
        // create and startCommand run onCreate and onStartCommand on the test thread, which is the
        // main looper thread.
        servicio = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        WebSocket ws = conexiones.poll(10, TimeUnit.SECONDS);
        // The first frame on a new connection must be IDENTIFY followed by the vehicle ID.
        assertEquals("IDENTIFY 12345678", recibidos.poll(10, TimeUnit.SECONDS));
        // The server's onOpen can come before the service marks itself connected, so the main
        // looper keeps running until it does.
        esperar("conexión abierta", WebSocketService::isConnected);
        return ws;
    }

    @Test
    public void respondeElEstadoQuePideElAdministrador() throws Exception {
        WebSocket ws = conectar();
        // Right after connecting, the foreground notification still reads "Conectando...".
        Notification notificacion = shadowOf(servicio.get()).getLastForegroundNotification();
        assertEquals("Estado: Conectando...", shadowOf(notificacion).getContentText().toString());

        ws.send("[comando de admin]: Estado");
        // The reply goes to the database, not back over the socket; mensajes() reads a fresh
        // snapshot on each check.
        esperar("respuesta en VEHÍCULOS/12345678A/mensajes", () -> mensajes().size() == 1);
        Map<?, ?> mensaje = mensajes().get(0);
        // Text is "%%%", the date, the OBD status, "|" and the ID; no adapter is installed in this
        // test, so the status is "SIN CONEXIÓN AL OBDII".
        assertEquals("%%%" + DateUtils.getDateFormatted() + "SIN CONEXIÓN AL OBDII|12345678", mensaje.get("text"));
        assertEquals("OBD", mensaje.get("sender"));
    }

    @Test
    public void reenviaComandosIgnoraSaludosYMandaLosComandosObd() throws Exception {
        List<String> comandos = new ArrayList<>(); // se llena en el hilo principal
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                comandos.add(intent.getStringExtra("command"));
            }
        }, new IntentFilter("FirebaseCommandReceived"), Context.RECEIVER_NOT_EXPORTED);
        WebSocket ws = conectar();
        // A greeting frame; since only one broadcast is expected below, it must not produce one.
        ws.send("Cliente 12345678 conectado");
        // Everything after the admin prefix, "##" included, must arrive unchanged as the "command"
        // extra.
        ws.send("[comando de admin]: ##Revise el motor, referencia ABC-123");
        esperar("FirebaseCommandReceived", () -> comandos.size() == 1);
        assertEquals("##Revise el motor, referencia ABC-123", comandos.get(0));

        app.sendBroadcast(new Intent("SEND_OBD_COMMAND").putExtra("cmd", "010C: 41 0C 0D 48"));
        // idle delivers the broadcast to the service's receiver on the main looper.
        idle();
        // The service must forward the extra over the socket with the "TO boss:" prefix.
        assertEquals("TO boss:010C: 41 0C 0D 48", recibidos.poll(10, TimeUnit.SECONDS));

        app.sendBroadcast(new Intent("EstadoVehiculoActualizado").putExtra("estado", "ENCENDIDO"));
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 100 must now show "Estado: " followed by the broadcast's "estado" extra.
        assertEquals("Estado: ENCENDIDO", shadowOf(shadowOf(nm).getNotification(100)).getContentText().toString());
        // None of these frames or broadcasts may write a message to the database.
        assertTrue(mensajes().isEmpty());
    }

    @Test
    public void vuelveAConectarCuandoElServidorCierra() throws Exception {
        WebSocket ws = conectar();
        // Queued before the close so the reconnect finds an upgrade waiting.
        servidor.enqueue(monitoreo());
        ws.close(1001, "reinicio del servidor");
        esperar("socket cerrado", WebSocketService::isClosed);
        // Moves the main looper clock 30 seconds ahead so any delayed reconnect scheduled there
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A second IDENTIFY proves a new connection was opened.
        assertEquals("IDENTIFY 12345678", recibidos.poll(10, TimeUnit.SECONDS));

        // Si el reintento falla, ReconnectWebSocketManager conecta cuando la sonda responde 204.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network must report internet access for the probe path to run.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // The probe goes to the same server, so its request shows up in takeRequest below.
        ConfigApp.URL_SONDA = servidor.url("/generate_204").toString();
        // Order matters: the service's own retry gets 503 and fails, the probe gets 204, and the
        // reconnect that follows gets the upgrade.
        servidor.enqueue(new MockResponse().setResponseCode(503));
        servidor.enqueue(new MockResponse().setResponseCode(204));
        servidor.enqueue(monitoreo());
        // The second connection, closed from the server side.
        conexiones.poll(10, TimeUnit.SECONDS).close(1001, "reinicio del servidor");
        esperar("socket cerrado", WebSocketService::isClosed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // esperar keeps running the main looper, which the probe and reconnect need.
        esperar("reconexión tras la sonda", () -> recibidos.peek() != null);
        assertEquals("IDENTIFY 12345678", recibidos.poll());
        // takeRequest returns recorded requests in arrival order, so after these three the next
        // one must be the probe.
        for (int i = 0; i < 3; i++) servidor.takeRequest(); // dos conexiones y el reintento con 503
        assertEquals("/generate_204", servidor.takeRequest().getPath());
    }

    @Test
    public void alEncenderElTelefonoSeIdentificaConElIdGuardadoYElEstadoDelObd() throws Exception {
        // Empty so the ID can only come from the saved preferences.
        Constants.ID_VEHICULO = "";
        // commit writes synchronously, so the value is there before the receiver reads it.
        app.getSharedPreferences("vehicle_prefs", Context.MODE_PRIVATE).edit().putString("vehicle_id", "12345678").commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        AdaptadorElm327.instalar(app);
        // Calls the receiver directly with the boot intent, as the system would after startup.
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric only records the start request without running the service, which is why
        // conectar builds it.
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        esperar("enlace OBD", () -> "ENCENDIDO".equals(ConnectionManager.getInstance().getEstado()));
        WebSocket ws = conectar();
        // Lower case "estado" must get the same reply as "Estado".
        ws.send("[comando de admin]: estado");
        esperar("respuesta bajo el ID guardado", () -> mensajes().size() == 1);
        // Status ENCENDIDO from the OBD link and the ID from preferences.
        assertEquals("%%%" + DateUtils.getDateFormatted() + "ENCENDIDO|12345678", mensajes().get(0).get("text"));
        servicio.destroy();
        // Cleared so tearDown does not destroy the same service again.
        servicio = null;

        ServiceController<WebSocketService> quitado = Robolectric.buildService(WebSocketService.class).create();
        // A service that was only created gets onTaskRemoved with a null intent.
        quitado.get().onTaskRemoved(null);
        idle();
        // It must ask to start WebSocketService again.
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        quitado.destroy();
        // Once destroyed, the static running flag must be false.
        assertFalse(WebSocketService.isServiceRunning());
    }

    @Test
    public void conectaConElServidorPorTls() throws Exception {
        // La dirección por defecto, con su esquema, apuntada a un servidor TLS en esta máquina.
        HeldCertificate certificado = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        MockWebServer tls = new MockWebServer();
        // The false argument means the server does not act as a tunnel proxy.
        tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificado).build().sslSocketFactory(), false);
        tls.enqueue(monitoreo());
        tls.start();
        // A PKCS12 trust store holding only the test certificate, written to the app's cache
        // folder.
        KeyStore confianza = KeyStore.getInstance("PKCS12");
        confianza.load(null, null);
        confianza.setCertificateEntry("prueba", certificado.certificate());
        File archivo = new File(app.getCacheDir(), "confianza.p12");
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            confianza.store(out, "prueba".toCharArray());
        }
        // These JSSE properties set the default trust store, so the TLS handshake in conectar can
        // accept the test certificate; finally clears them so later tests use the normal store.
        System.setProperty("javax.net.ssl.trustStore", archivo.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "prueba");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            ConfigApp.URL_WEBSOCKET = urlWebSocket.replaceFirst("//[^/]+", "//localhost:" + tls.getPort());
            conectar();
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
        servicio.destroy();
        servicio = null;
        // Closing fully before the TLS server shuts down, for the same reason as in tearDown.
        esperar("cierre del socket", () -> abiertas.get() == 0);
        tls.shutdown();
    }

    @Test
    public void elFalloTardioDeUnSocketReemplazadoNoTumbaAlNuevo() throws Exception {
        MockWebServer mudo = new MockWebServer(); // acepta la conexión y nunca contesta
        mudo.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // The manager alone, without the service, with a handler that ignores incoming messages.
        WebSocketManager ws = new WebSocketManager(app, mensaje -> {});
        // The upgrade to this server never completes, so the first socket hangs.
        ws.startWebSocket(mudo.url("/").toString().replace("http", "ws"));
        // The restart opens a second socket to the working monitoring server.
        ws.restartWebSocket(ConfigApp.URL_WEBSOCKET);
        assertEquals("IDENTIFY 12345678", recibidos.poll(10, TimeUnit.SECONDS));
        mudo.shutdown(); // el socket viejo falla después de que el nuevo abrió
        // Time for the old socket's failure callback to run.
        Thread.sleep(500);
        // The late failure of the replaced socket must not mark the new one as disconnected.
        assertTrue(ws.isWebSocketConnected());
        ws.sendMessage("010C: 41 0C 0D 48");
        assertEquals("TO boss:010C: 41 0C 0D 48", recibidos.poll(10, TimeUnit.SECONDS));
        // Closing here lets tearDown's wait on abiertas finish.
        ws.close();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<?, ?>> mensajes() {
        List<Map<?, ?>> lista = new ArrayList<>();
        // The list is returned right after this call, so it only holds data because the in-process
        // database runs the listener at once when called on the main thread, which the test thread
        // is.
        db("VEHÍCULOS/12345678A/mensajes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each message is a map with fields such as text and sender; children come in key
                // order.
                for (DataSnapshot hijo : snapshot.getChildren()) lista.add((Map<?, ?>) hijo.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
        return lista;
    }
}
