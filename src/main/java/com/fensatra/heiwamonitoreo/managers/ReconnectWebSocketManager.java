/*
 * Runs a background watcher that checks every 3 seconds whether the device can reach the Internet
 * and whether the given WebSocketManager reports its socket closed. When both hold, it posts
 * startWebSocket(url) to the main thread once and stops. Access means the active network has the
 * INTERNET capability (on API 23 and later) and a probe to ConfigApp.URL_SONDA answers 204.
 * stopMonitoring ends the loop through the shared flag and interrupts the thread. After a
 * reconnect is posted, startMonitoring must be called again to watch for the next drop.
 */
package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fensatra.heiwamonitoreo.config.ConfigApp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReconnectWebSocketManager {

    private static final String TAG = "ReconnectWS";
    private static final long INTERVAL_MS = 3000;

    private static volatile boolean monitoring = false;
    private static Thread reconnectionThread;

    public static synchronized void startMonitoring(Context context, WebSocketManager webSocketManager, String url) {
        // A live watcher turns this call into a no-op, so repeated calls start no extra threads;
        // once a watcher has ended, a new one can start.
        if (monitoring && reconnectionThread != null && reconnectionThread.isAlive()) return;

        monitoring = true;

        reconnectionThread = new Thread(() -> {
            while (monitoring) {
                try {
                    // Sleeping first means the first check happens 3 seconds after start, not at
                    // once.
                    Thread.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and exits. This is how stopMonitoring ends a
                    // thread that is asleep in the interval.
                    Thread.currentThread().interrupt();
                    return;
                }

                boolean hasInternet = hasAccess(context);
                boolean isSocketDown = webSocketManager.isClosed();

                if (hasInternet && isSocketDown) {
                    Log.i(TAG, "Internet disponible, reconectando WebSocket...");
                    // The reconnect runs on the main looper, not on this watcher thread.
                    new Handler(Looper.getMainLooper())
                            .post(() -> webSocketManager.startWebSocket(url));
                    // Clearing the flag ends the watcher after one reconnect attempt, without
                    // waiting to see whether the socket opens.
                    monitoring = false;
                    break;
                } else {
                    Log.d(TAG, "Esperando reconexión... [internet=" + hasInternet + ", socketDown=" + isSocketDown + "]");
                }
            }
        });

        // Daemon, so the watcher does not keep the process's JVM alive on its own.
        reconnectionThread.setDaemon(true);
        reconnectionThread.start();
    }


    public static void stopMonitoring() {
        monitoring = false;
        if (reconnectionThread != null) {
            reconnectionThread.interrupt();
            reconnectionThread = null;
        }
    }

    private static boolean hasAccess(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        // Below API 23 the capability check is skipped, and only the probe decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return false;
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(ConfigApp.URL_SONDA);
            conn = (HttpURLConnection) url.openConnection();
            // Each phase of the probe is limited to 1.5 seconds, so an unreachable host fails fast
            // instead of stalling the loop.
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            // Only 204 No Content counts as access; any other code, such as 200 or a redirect,
            // returns false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
        } catch (IOException e) {
            return false;
        } finally {
            // Cada sonda suelta su conexión, responda o falle.
            if (conn != null) conn.disconnect();
        }
    }
}
