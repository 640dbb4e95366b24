/*
 * Runs a foreground Android service that owns one WebSocketManager, starts its connection to
 * ConfigApp.URL_WEBSOCKET on each start command, and checks again every 30 seconds on the main
 * looper, reconnecting when the socket is down. The static instance, set in onCreate and cleared
 * in onDestroy, lets other code ask about running and connection state without binding. Two
 * non-exported receivers connect the app and the socket: "cmd" broadcasts are sent out over the
 * socket, and "estado" broadcasts rewrite the text of the ongoing notification. Server text
 * reaches showMessageFromServer, which drops client presence messages, answers the admin "estado"
 * command through DataServer and rebroadcasts any other admin command.
 */
package com.fensatra.heiwamonitoreo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fensatra.heiwamonitoreo.DataServer;
import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.StartVelocida.BootUpReceiver;
import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.managers.ConnectionManager;
import com.fensatra.heiwamonitoreo.managers.ReconnectWebSocketManager;
import com.fensatra.heiwamonitoreo.managers.WebSocketManager;
import com.fensatra.heiwamonitoreo.utils.DateUtils;

/**
 * Servicio en primer plano que mantiene la conexion WebSocket abierta
 * y reintenta conectar periodicamente.
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";
    /**
     * Android fixes a channel's importance and behaviour once it exists, and
     * createNotificationChannel skips an existing ID, so changing those settings needs a new ID
     * here.
     */
    private static final String CHANNEL_ID = "heiwa_ws_v2";
    /**
     * startForeground and updateNotification both post under this ID, so each state update
     * replaces the foreground notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 100;

    /**
     * Used both as the first delay in onStartCommand and as the repost delay inside the runnable.
     */
    private static final long RECONNECT_INTERVAL_MS = 30_000; // 30 s
    private WebSocketManager webSocketManager;
    /**
     * Bound to the main looper, so every reconnect check runs on the main thread.
     */
    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself at the end of every run, even after a failed attempt, so the loop only
     * stops when removeCallbacks is called.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (webSocketManager != null && !webSocketManager.isWebSocketConnected()) {
                Log.d(TAG, "Reconectando WebSocket...");
                try {
                    webSocketManager.startWebSocket(ConfigApp.URL_WEBSOCKET);
                } catch (Exception e) {
                    Log.e(TAG, "Error en reconexión: " + e.getMessage(), e);
                }
            }
            // Reposting while connected keeps the check alive, so a later drop is retried within
            // about 30 seconds.
            reconnectHandler.postDelayed(this, RECONNECT_INTERVAL_MS);
        }
    };

    /**
     * Set in onCreate and cleared in onDestroy; the static queries below read it without any
     * synchronisation.
     */
    private static WebSocketService instance;
    public static boolean isServiceRunning() { return instance != null; }
    public static boolean isConnected() {
        return instance != null && instance.webSocketManager != null
                && instance.webSocketManager.isWebSocketConnected();
    }
    public static boolean isClosed() {
        // With no service or no manager this reports closed, while isConnected reports false, so
        // both treat "absent" as "not connected".
        return instance == null || instance.webSocketManager == null
                || instance.webSocketManager.isClosed();
    }
    /**
     * Returns "SERVICIO_DETENIDO" with no service, "NO_INICIALIZADO" when the manager was never
     * built, and otherwise the manager's own status.
     */
    public static String getConnectionStatus() {
        if (instance == null) return "SERVICIO_DETENIDO";
        if (instance.webSocketManager == null) return "NO_INICIALIZADO";
        return instance.webSocketManager.getConnectionStatus();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Servicio creado");
        // Assigned before the manager is built, so if the constructor below throws,
        // getConnectionStatus keeps returning "NO_INICIALIZADO" for the life of the service.
        instance = this;

        // On Android 8+ the channel has to exist before startForeground posts a notification on
        // CHANNEL_ID.
        createNotificationChannel();

        try {
            // If this constructor throws, webSocketManager stays null; every later use checks for
            // null, so the service stays up without a socket.
            webSocketManager = new WebSocketManager(
                    getApplicationContext(),
                    this::showMessageFromServer);
            Log.d(TAG, "WebSocketManager inicializado");
        } catch (Exception e) {
            Log.e(TAG, "Error al inicializar WebSocketManager: " + e.getMessage(), e);
        }

        registerReceivers();
    }


    private void registerReceivers() {
        // Both registrations share one try, so an exception in the first skips the second;
        // onDestroy catches the resulting IllegalArgumentException on unregister.
        try {
            // Comandos OBD a enviar al servidor por WebSocket
            ContextCompat.registerReceiver(
                getApplicationContext(),
                commandReceiver,
                new IntentFilter("SEND_OBD_COMMAND"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

            // Estado del vehiculo para actualizar la notificacion en tiempo real
            ContextCompat.registerReceiver(
                getApplicationContext(),
                estadoReceiver,
                new IntentFilter(ConnectionManager.BROADCAST_ESTADO),
                ContextCompat.RECEIVER_NOT_EXPORTED);

            Log.d(TAG, "Receivers registrados");

        } catch (Exception e) {
            Log.e(TAG, "Error registrando receivers: " + e.getMessage(), e);
        }
    }

    // Reenvía al servidor WebSocket los comandos recibidos por broadcast.
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "cmd" extra is ignored.
            String cmd = intent.getStringExtra("cmd");
            if (cmd == null) return;
            if (webSocketManager != null) {
                // Sent without checking isWebSocketConnected.
                webSocketManager.sendMessage(cmd);
                Log.d(TAG, "Comando enviado al servidor: " + cmd);
            } else {
                Log.w(TAG, "WebSocketManager no inicializado, comando no enviado: " + cmd);
            }
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        try {
            // Android 10+ receives the data-sync service type explicitly; older versions use the
            // two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, createNotification("Conectando..."),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, createNotification("Conectando..."));
            }
        } catch (Exception e) {
            // The error is only logged, so the socket start and reconnect loop below still run if
            // promotion to foreground fails.
            Log.e(TAG, "Error iniciando foreground: " + e.getMessage(), e);
        }

        // onStartCommand runs on every start request, so an already open socket is left alone.
        if (webSocketManager != null && !webSocketManager.isWebSocketConnected()) {
            try {
                webSocketManager.startWebSocket(ConfigApp.URL_WEBSOCKET);
            } catch (Exception e) {
                Log.e(TAG, "Error al iniciar WebSocket: " + e.getMessage(), e);
            }
        }

        // Removing before posting keeps repeated start commands from stacking several reconnect
        // loops on the handler.
        reconnectHandler.removeCallbacks(reconnectRunnable);
        reconnectHandler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL_MS);

        // START_STICKY: Android reinicia el servicio si el sistema lo mata.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // El usuario cerró la app: se envía broadcast a BootUpReceiver para intentar reiniciar el servicio.
        Intent restart = new Intent("RESTART_OBD_SERVICE");
        // setClass makes the broadcast explicit, so it reaches BootUpReceiver even though its
        // action string is custom.
        restart.setClass(this, BootUpReceiver.class);
        sendBroadcast(restart);
        Log.d(TAG, "Servicio eliminado — broadcast de reinicio enviado");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The order matters: the loop is cancelled first so the runnable cannot call
        // startWebSocket on a manager that is being closed.
        Log.d(TAG, "Destruyendo servicio...");
        // Cancelar reconexión periódica antes de cerrar el WebSocket
        reconnectHandler.removeCallbacks(reconnectRunnable);
        // Detener el monitoreo de reconexión
        ReconnectWebSocketManager.stopMonitoring();
        // try-catch evita IllegalArgumentException si el receiver ya fue desregistrado
        try { getApplicationContext().unregisterReceiver(commandReceiver); } catch (IllegalArgumentException ignored) {}
        try { getApplicationContext().unregisterReceiver(estadoReceiver);  } catch (IllegalArgumentException ignored) {}
        // The manager is closed after both receivers are unregistered, so no command broadcast can
        // reach it mid-close.
        if (webSocketManager != null) {
            try { webSocketManager.close(); }
            catch (Exception e) {
                Log.e(TAG, "Error al cerrar WebSocketManager: " + e.getMessage(), e);
            }
        }
        // Cleared last, so the static queries report the service as running until teardown ends,
        // then "SERVICIO_DETENIDO".
        instance = null;
        Log.d(TAG, "Servicio destruido");
    }


    // Recibe el estado del vehiculo (CONECTADO/APAGADO/etc.)
    // y refleja el cambio en la notificacion en tiempo real.
    private final BroadcastReceiver estadoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an "estado" extra leaves the notification unchanged.
            String estado = intent.getStringExtra("estado");
            if (estado == null) return;
            Log.d(TAG, "Estado recibido: " + estado);
            updateNotification(estado);
        }
    };


    // ==========================================================
    // Logica de notificacion
    // ==========================================================

    private void updateNotification(String estado) {
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Same ID as startForeground, e.g. "Estado: Conectando..." becomes "Estado:
            // CONECTADO".
            nm.notify(NOTIFICATION_ID, createNotification(estado));
        }
    }

    private Notification createNotification(String estado) {
        // Ongoing and high priority; the text is "Estado: " followed by the raw state string.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Monitoreo OBD")
                .setContentText("Estado: " + estado)
                .setSmallIcon(R.drawable.car)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .build();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager nm = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // An existing channel is left untouched, so settings changed below only apply to new
            // installs or a new CHANNEL_ID.
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {

                NotificationChannel ch = new NotificationChannel(
                        CHANNEL_ID,
                        "WebSocket Estado",
                        NotificationManager.IMPORTANCE_HIGH
                );

                ch.setDescription("Estado de conexión WebSocket");

                // Sin vibración ni badge
                ch.enableVibration(false);
                ch.setShowBadge(false);

                nm.createNotificationChannel(ch);

                Log.d(TAG, "Canal de notificación creado");
            }
        }
    }


    // ==========================================================
    // Logica de mensajes entrantes del servidor
    // ==========================================================

    private void showMessageFromServer(String message) {
        // Lower-casing is only for matching; the command is cut from the original message so its
        // case survives.
        String msgLower = message.toLowerCase();
        Log.d(TAG, "Mensaje del servidor: " + message);

        // Presence messages such as "Cliente 5 conectado" or "identificado como ..." are dropped
        // before command parsing.
        if (msgLower.contains("identificado como") ||
            (msgLower.contains("cliente") && (msgLower.contains("conectado") ||
                                               msgLower.contains("desconectado")))) {
            return;
        }

        if (msgLower.contains("[comando de") && message.contains("]:")) {
            // Takes the text after the first "]:", e.g. "[Comando de admin]: Estado" gives
            // "Estado", which matches the check below ignoring case.
            String command = message
                    .substring(message.indexOf("]:") + 2)
                    .trim();

            Log.d(TAG, "Comando del administrador: " + command);

            if (command.equalsIgnoreCase("estado")) {
                // The reply is "%%%" followed by the formatted date and the current vehicle state,
                // concatenated with no separator.
                String body = "%%%" + DateUtils.getDateFormatted()
                              + ConnectionManager.getInstance().getEstado();
                Log.d(TAG, "Respondiendo estado: " + body);
                DataServer.getInstance().enviarMsgAlServer(body, 3);
            } else {
                // Reenviar el comando recibido al resto de la app.
                Intent intent = new Intent("FirebaseCommandReceived");
                intent.putExtra("command", command);
                sendBroadcast(intent);
            }
        }
    }

}
