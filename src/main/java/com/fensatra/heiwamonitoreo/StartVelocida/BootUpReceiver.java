package com.fensatra.heiwamonitoreo.StartVelocida;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.fensatra.heiwamonitoreo.services.WebSocketService;
import com.fensatra.heiwamonitoreo.utils.LogUtils;

/**
 * Arranca WebSocketService en primer plano al encender el teléfono y cuando el servicio pide
 * reiniciarse (RESTART_OBD_SERVICE, al cerrar el usuario la app).
 */
public class BootUpReceiver extends BroadcastReceiver {

    private static final String TAG = BootUpReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "RESTART_OBD_SERVICE".equals(action)) {
            LogUtils.d(TAG, "Iniciando WebSocketService por " + action);
            ContextCompat.startForegroundService(context, new Intent(context, WebSocketService.class));
        }
    }
}
