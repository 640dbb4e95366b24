package com.fensatra.heiwamonitoreo.StartVelocida;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.fensatra.heiwamonitoreo.managers.ConnectionManager;
import com.fensatra.heiwamonitoreo.managers.VehicleIdManager;
import com.fensatra.heiwamonitoreo.services.WebSocketService;
import com.fensatra.heiwamonitoreo.utils.LogUtils;

/**
 * Arranca WebSocketService en primer plano y el enlace OBD al encender el teléfono y cuando el
 * servicio pide reiniciarse (RESTART_OBD_SERVICE, al cerrar el usuario la app).
 */
public class BootUpReceiver extends BroadcastReceiver {

    private static final String TAG = BootUpReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "RESTART_OBD_SERVICE".equals(action)) {
            LogUtils.d(TAG, "Iniciando WebSocketService por " + action);
            // Como en MainActivity2: el servicio y el enlace OBD arrancan con el ID_VEHICULO ya cargado.
            Context app = context.getApplicationContext();
            VehicleIdManager.initializeId(app, () -> {
                ContextCompat.startForegroundService(app, new Intent(app, WebSocketService.class));
                ConnectionManager.getInstance().iniciar(app);
            });
        }
    }
}
