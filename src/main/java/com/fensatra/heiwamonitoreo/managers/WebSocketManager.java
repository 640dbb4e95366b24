package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;
import android.util.Log;

import com.fensatra.heiwamonitoreo.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Holds at most one OkHttp WebSocket. The flags are written from OkHttp callbacks and read by
 * callers on other threads, so they are volatile; a callback only touches them for the socket it
 * belongs to while that socket is still the current one.
 */
public class WebSocketManager {

    private static final String TAG = "WebSocketManager";
    private final Context context;
    private volatile WebSocket webSocket;
    private final OkHttpClient client;
    private final MessageCallback messageCallback;
    private volatile boolean paused = false; // controla si el WebSocket debe ignorar mensajes
    private volatile boolean isConnected = false;
    private String currentUrl; // guardar la URL actual del WebSocket

    public WebSocketManager(Context context, MessageCallback callback) {
        this.context = context.getApplicationContext();
        this.messageCallback = callback;
        // A read timeout of 0 keeps an idle connection open. The 30-second pings let OkHttp fail a
        // connection whose pong does not arrive.
        this.client = new OkHttpClient.Builder()
                .pingInterval(30, TimeUnit.SECONDS) // Ping periódico para mantener la conexión
                .readTimeout(0, TimeUnit.MILLISECONDS) // Sin timeout de lectura
                .build();
    }

    // synchronized: la referencia queda asignada antes de que un callback del socket nuevo la compare.
    public synchronized void startWebSocket(String url) {
        // Only an open socket returns early. While a handshake is pending, a new socket is opened
        // and replaces the reference.
        if (webSocket != null && isConnected) {
            Log.d(TAG, "WebSocket ya está activo, no se creará uno nuevo");
            return;
        }
        currentUrl = url;
        Request request = new Request.Builder().url(url).build();

        webSocket = client.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketManager.this) {
                    if (esViejo(webSocket)) return;
                    isConnected = true;
                    Log.d(TAG, "Conexión WebSocket abierta");
                    // The first frame identifies this client. ID_VEHICULO is read at open time, so a
                    // reconnect after updateId sends the new ID.
                    webSocket.send("IDENTIFY " + Constants.ID_VEHICULO);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Pausing only filters delivery locally; frames still arrive.
                if (!paused) {
                    Log.d(TAG, "Mensaje recibido: " + text);
                    messageCallback.onMessage(text);
                } else {
                    Log.d(TAG, "Mensaje recibido pero ignorado (WebSocket pausado)");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WebSocketManager.this) {
                    if (esViejo(webSocket)) return;
                    isConnected = false;
                    Log.e(TAG, "Error en WebSocket: " + t.getMessage());
                    // Clearing the reference makes isClosed() true. Reconnection is handed off with
                    // the URL from this start call.
                    WebSocketManager.this.webSocket = null; // Liberar recurso
                    ReconnectWebSocketManager.startMonitoring(
                            context,
                            WebSocketManager.this,
                            url
                    );
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                synchronized (WebSocketManager.this) {
                    boolean actual = !esViejo(webSocket);
                    if (actual) isConnected = false;
                    Log.d(TAG, "WebSocket cerrando: " + code + " - " + reason);
                    // Answers the server's close with 1000, the normal-closure code, to finish the
                    // close handshake, also on a socket that was already replaced.
                    webSocket.close(1000, null);
                    if (actual) WebSocketManager.this.webSocket = null;
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                synchronized (WebSocketManager.this) {
                    if (esViejo(webSocket)) return;
                    isConnected = false;
                    Log.d(TAG, "WebSocket cerrado: " + code + " - " + reason);
                    WebSocketManager.this.webSocket = null;
                }
            }
        });
    }

    // Un socket cerrado o reemplazado (close, restartWebSocket) ya no es el actual: sus callbacks
    // tardíos no tocan la referencia ni las banderas del socket nuevo.
    private boolean esViejo(WebSocket ws) {
        return ws != webSocket;
    }

    public interface MessageCallback {
        void onMessage(String message);
    }

    public void sendMessage(String message) {
        if (webSocket == null || !isConnected) {
            Log.w(TAG, "WebSocket no inicializado o desconectado, no se puede enviar mensaje");
            return;
        }
        // Every outgoing text gets a "TO boss:" prefix. send() returns false when the socket is
        // closing or its queue is full.
        boolean success = webSocket.send("TO boss:" + message);

        if (success) Log.d(TAG, "Mensaje enviado: " + message);
        else Log.e(TAG, "Error al enviar mensaje");
    }

    // Pausar WebSocket: envía PAUSE al servidor y deja de procesar mensajes
    public void pauseWebSocket() {
        if (webSocket != null && isConnected) {
            paused = true;
            webSocket.send("PAUSE");
            Log.d(TAG, "WebSocket pausado");
        } else {
            Log.w(TAG, "No se puede pausar, WebSocket no conectado");
        }
    }

    // Iniciar WebSocket si no existe, sino enviar "RESUME"
    public void restartWebSocket(String url) {
        // Both connected branches send RESUME; only the paused branch clears the flag.
        if (webSocket != null && isConnected && !paused) {
            Log.d(TAG, "WebSocket ya activo, enviando RESUME");
            webSocket.send("RESUME");
        } else if (webSocket != null && isConnected) {
            paused = false;
            webSocket.send("RESUME");
            Log.d(TAG, "WebSocket reanudado");
        } else {
            Log.d(TAG, "Creando nueva conexión WebSocket");
            // close() runs first so that any socket still handshaking is shut before a new one
            // starts.
            close();
            startWebSocket(url);
        }
    }

    public synchronized void close() {
        try {
            isConnected = false;
            if (webSocket != null) {
                webSocket.close(1000, "Cerrando manualmente");
                webSocket = null;
            }
            Log.d(TAG, "WebSocket cerrado manualmente");
        } catch (Exception e) {
            Log.e(TAG, "Error al cerrar WebSocket: " + e.getMessage(), e);
        }
    }

    // Verificar si el WebSocket está cerrado
    public boolean isClosed() {
        return webSocket == null;
    }

    // Verificar si el WebSocket está conectado
    public boolean isWebSocketConnected() {
        return webSocket != null && isConnected;
    }

    // Verificar si está pausado
    public boolean isPaused() {
        return paused;
    }

    // Obtener URL actual
    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * The checks run in order. No socket gives DESCONECTADO, a socket that is not yet open gives
     * CONECTANDO, and an open, paused socket gives PAUSADO.
     */
    public String getConnectionStatus() {
        if (webSocket == null) return "DESCONECTADO";
        if (!isConnected) return "CONECTANDO";
        if (paused) return "PAUSADO";
        return "CONECTADO";
    }
}
