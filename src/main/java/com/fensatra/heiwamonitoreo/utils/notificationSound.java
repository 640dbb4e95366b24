/*
 * Plays one raw sound resource on a loop through a single MediaPlayer. The mediaPlayer field is
 * null whenever nothing is playing, so it serves as the playing flag between the two public calls.
 */
package com.fensatra.heiwamonitoreo.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Sonido de una alerta: playNotificationSound lo repite sin fin hasta stopSound.
 */
public class notificationSound {

    private static final String TAG = notificationSound.class.getSimpleName();

    private final Context context;
    private final int recurso;
    private MediaPlayer mediaPlayer;

    public notificationSound(Context context, int recurso) {
        this.context = context;
        this.recurso = recurso;
    }

    public void playNotificationSound() {
        // A second play call while the sound is looping does nothing, so only one player exists at
        // a time. If create fails, the field stays null and a later call tries again.
        if (mediaPlayer != null) return;
        mediaPlayer = MediaPlayer.create(context, recurso);
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "No se pudo abrir el sonido " + recurso);
            return;
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public void stopSound() {
        if (mediaPlayer == null) return;
        mediaPlayer.stop();
        mediaPlayer.release();
        // Clearing the field after release lets the next play call build a fresh player, and makes
        // a repeated stop call return early.
        mediaPlayer = null;
    }
}
