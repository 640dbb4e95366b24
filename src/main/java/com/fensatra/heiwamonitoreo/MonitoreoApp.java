package com.fensatra.heiwamonitoreo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.fensatra.heiwamonitoreo.data.LocalData;
import com.fensatra.heiwamonitoreo.managers.ResourceManager;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.NotificationsUtils;

/**
 * Proceso de la app: fija el contexto de ResourceManager y recibe, mientras viva el proceso, los
 * comandos del servidor que WebSocketService reenvía ("FirebaseCommandReceived").
 */
public class MonitoreoApp extends Application {

    private static final String TAG = MonitoreoApp.class.getSimpleName();

    /**
     * Un comando que empieza con las marcas de un tipo de AlertaActivity ("##" a "#######") es una
     * alerta: se guardan las marcas y el texto que les sigue, y se muestra a pantalla completa.
     */
    private final BroadcastReceiver comandoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String comando = intent.getStringExtra("command");
            if (comando == null) return;
            int marcas = 0;
            while (marcas < comando.length() && comando.charAt(marcas) == '#') marcas++;
            if (marcas < 2 || marcas > 7) {
                LogUtils.d(TAG, "Comando sin alerta: " + comando);
                return;
            }
            String tipo = comando.substring(0, marcas);
            String texto = comando.substring(marcas).trim();
            new LocalData().setAlertType(tipo);
            new LocalData().setCommand(texto);
            NotificationsUtils.mostrarAlertaFullScreen(context, tipo, texto);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ResourceManager.getInstance().setContext(this);
        ContextCompat.registerReceiver(this, comandoReceiver,
                new IntentFilter("FirebaseCommandReceived"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
