/*
 * Static helpers that create two notification channels, a silent green status channel and a
 * vibrating red alert channel, and post or cancel one alert notification. mostrarAlertaFullScreen
 * picks the target activity and title from the alert type, ensures the alert channel exists, and
 * posts a notification whose tap intent and full-screen intent are the same PendingIntent. Alerts
 * always use ALERT_NOTIFICATION_ID, so a new alert replaces the previous one and
 * cancelarAlertaNotificacion removes it. Channel creation takes its context from ResourceManager,
 * so that manager must already hold a context. playNotificationSound loops a sound resource and
 * stops it after three seconds.
 */
package com.fensatra.heiwamonitoreo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.activity.AlertaActivity;
import com.fensatra.heiwamonitoreo.activity.AyudaSugeridaActivity;
import com.fensatra.heiwamonitoreo.activity.ListaGruasActivity;
import com.fensatra.heiwamonitoreo.managers.ResourceManager;

public class NotificationsUtils {
    public static final String DESCRIPTION="Monitoreo OBD";
    public static final String CHANNEL_NAME="Heiwa Monitoreo v2";
    /**
     * Channel behaviour is fixed by Android once created, so changing lights, sound or vibration
     * needs a new ID.
     */
    public static final String CHANNEL_ID = "heiwa_monitor_v2";

    public static final String ALERT_CHANNEL_ID   = "heiwa_alertas_urgentes";
    public static final String ALERT_CHANNEL_NAME = "Alertas HEIWA";
    public static final String ALERT_DESCRIPTION  = "Alertas urgentes del servidor (vencimiento, comprobantes, avisos)";
    /**
     * A single fixed ID means only one alert is shown at a time.
     */
    public static final int    ALERT_NOTIFICATION_ID = 9101;

    /**
     * The ID is returned on every version, so callers can pass it to a builder below Android 8,
     * where channels do not exist.
     */
    public static String createNotificationChannel() {
        NotificationManager nm = (NotificationManager) ResourceManager.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );

            channel.setDescription(DESCRIPTION);

            // Forzar luz verde
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);

            // Sin vibración
            channel.enableVibration(false);
            // Vibration is turned off and the pattern is a single zero-length entry.
            channel.setVibrationPattern(new long[]{0});

            // Canal visible
            channel.setShowBadge(true);
            // A null sound makes the status channel silent.
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Calling this again with an existing ID does not apply new light, sound or vibration
            // settings to that channel.
            nm.createNotificationChannel(channel);
        }

        return CHANNEL_ID;
    }


    public static String createAlertChannel() {
        NotificationManager nm = (NotificationManager)
                ResourceManager.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    ALERT_CHANNEL_ID,
                    ALERT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription(ALERT_DESCRIPTION);
            channel.enableLights(true);
            // Red light and vibration set alerts apart from the green, silent status channel.
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(channel);
        }
        return ALERT_CHANNEL_ID;
    }

    /**
     * Muestra una notificación de alerta con fullScreenIntent.
     * En pantalla apagada o bloqueada: lanza la Activity en fullscreen automáticamente
     * vía notificación. En pantalla encendida: muestra el banner y NO abre la Activity.
     * El fullScreenIntent siempre lleva FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
     * para evitar instancias duplicadas.
     */
    public static void mostrarAlertaFullScreen(Context context, String tipo, String texto) {
        // Only the help and tow-list types get their own screen; any other type, including null,
        // opens AlertaActivity.
        Class<?> targetActivity = getActivityClassForType(tipo);

        Intent intent = new Intent(context, targetActivity);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Created on every alert; repeated creation with the same ID does not duplicate the
        // channel.
        String channelId = createAlertChannel();

        // With request code 0 and FLAG_UPDATE_CURRENT, alerts for the same activity share one
        // PendingIntent; FLAG_IMMUTABLE satisfies the explicit mutability flag that Android 12+
        // requires.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.car)
                .setContentTitle("HEIWA - " + tituloParaTipoAlerta(tipo))
                .setContentText(texto)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(texto))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setContentIntent(fullScreenPendingIntent)       // toque del usuario
                .setFullScreenIntent(fullScreenPendingIntent, true); // pantalla apagada / bloqueada

        // Posting under the fixed ID replaces any alert still showing.
        NotificationManagerCompat.from(context).notify(ALERT_NOTIFICATION_ID, builder.build());
    }

    /** Cancela la notificación de alerta activa. */
    public static void cancelarAlertaNotificacion(Context context) {
        NotificationManagerCompat.from(context).cancel(ALERT_NOTIFICATION_ID);
    }


    /**
     * Compares against the constants, so a null or unknown type falls through to "ALERTA";
     * TYPE_LISTA_GRUAS becomes "HEIWA - GRÚAS DISPONIBLES".
     */
    private static String tituloParaTipoAlerta(String tipo) {
        if (AlertaActivity.TYPE_FORMATO_PAGO.equals(tipo))   return "FORMATO DE PAGO";
        if (AlertaActivity.TYPE_COMPROBANTE.equals(tipo))    return "COMPROBANTE DE PAGO";
        if (AlertaActivity.TYPE_VENCIMIENTO.equals(tipo))    return "AVISO DE VENCIMIENTO DEL SERVICIO";
        if (AlertaActivity.TYPE_AYUDA_SUGERIDA.equals(tipo)) return "AYUDA SUGERIDA";
        if (AlertaActivity.TYPE_LISTA_GRUAS.equals(tipo))    return "GRÚAS DISPONIBLES";
        return "ALERTA";
    }

    private static Class<?> getActivityClassForType(String tipo) {
        if (AlertaActivity.TYPE_AYUDA_SUGERIDA.equals(tipo)) return AyudaSugeridaActivity.class;
        if (AlertaActivity.TYPE_LISTA_GRUAS.equals(tipo))    return ListaGruasActivity.class;
        return AlertaActivity.class; // ### #### #####
    }

    /**
     * The sound loops until the delayed task stops and releases the player 3000 ms later.
     */
    public static void playNotificationSound(Context context, int resource) {
        MediaPlayer mp = MediaPlayer.create(context, resource);
        mp.setLooping(true);
        mp.start();

        // Posted to the main looper, so the stop runs on the main thread whichever thread called
        // this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mp.stop();
                mp.release();
            }
        }, 3000);
    }

}
