package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fensatra.heiwamonitoreo.config.ConfigApp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkManager {

    private static volatile NetworkManager instance;

    private NetworkManager() {}

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) instance = new NetworkManager();
            }
        }
        return instance;
    }

    /** true si el teléfono tiene una red conectada, sin comprobar que llegue a internet. */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ResourceManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Comprueba que internet responde: la misma sonda generate_204 que ReconnectWebSocketManager.
     * Bloquea hasta 3 s, así que se llama fuera del hilo principal.
     */
    public boolean isOnline(Context context) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ConfigApp.URL_SONDA).openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            return conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
        } catch (IOException e) {
            return false;
        }
    }
}
