/*
 * Shows a suggested-help command from LocalData over the lock screen in red and plays an alert
 * sound whenever the screen resumes, unless muted. ENTERADO pushes an acknowledgment message to
 * VEHÍCULOS/{codigo}A/mensajes. The tow button writes a help flag and a timestamp to
 * VEHÍCULOS/{codigo}G, then shows a waiting dialog. Both buttons send the task to the back instead
 * of finishing, and the isMuted flag they share with onResume decides whether the sound returns.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.fensatra.heiwamonitoreo.ChatMessage;
import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.base.BaseActivity;
import com.fensatra.heiwamonitoreo.data.LocalData;
import com.fensatra.heiwamonitoreo.managers.LockManager;
import com.fensatra.heiwamonitoreo.managers.NetworkManager;
import com.fensatra.heiwamonitoreo.utils.DateUtils;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.NotificationsUtils;
import com.fensatra.heiwamonitoreo.utils.Utils;
import com.fensatra.heiwamonitoreo.utils.notificationSound;

public class AyudaSugeridaActivity extends BaseActivity {

    private static final String TAG = AyudaSugeridaActivity.class.getSimpleName();
    private String rawCommand;
    private notificationSound notificacionSound;
    /**
     * Shared by the mute button, ENTERADO and onResume. While it is true, onResume does not start
     * the sound.
     */
    private boolean isMuted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda_sugerida);
        changeFullScreen(true);

        // Mostrar sobre el lockscreen y encender la pantalla
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unlockDevice();
        }

        String command = new LocalData().getCommand();
        // An empty command finishes at once. Only the command is reset afterwards; the alert type
        // in LocalData is not touched here.
        if (command.isEmpty()) {
            finish();
            return;
        }

        new LocalData().setCommand("");
        rawCommand = command;

        LinearLayout llContent = findViewById(R.id.llContent);
        Button btnEnterado = findViewById(R.id.btnEnterado);
        Button btnGrua = findViewById(R.id.btnGrua);
        Button btnMute = findViewById(R.id.btnMute);
        Button btnClose = findViewById(R.id.btnClose);

        addTextBlock(llContent, command);

        // Sonido
        notificacionSound = new notificationSound(AyudaSugeridaActivity.this, R.raw.alert);
        // The sound object is created just before this listener, so it is never null here.
        // Playback first starts in onResume.
        btnMute.setOnClickListener(v -> {
            // Unmuting plays right away instead of waiting for onResume, and muting stops the
            // current playback.
            isMuted = !isMuted;
            if (isMuted) {
                notificacionSound.stopSound();
                btnMute.setText("🔇");
            } else {
                notificacionSound.playNotificationSound();
                btnMute.setText("🔊");
            }
        });

        btnClose.setOnClickListener(v -> {
            // Close stops the sound and cancels the notification but pushes no message.
            if (notificacionSound != null) notificacionSound.stopSound();
            NotificationsUtils.cancelarAlertaNotificacion(AyudaSugeridaActivity.this);
            finish();
        });

        // ── Botón ENTERADO ────────────────────────────────────────────────────
        btnEnterado.setOnClickListener(v -> {
            if (notificacionSound != null) notificacionSound.stopSound();
            NotificationsUtils.cancelarAlertaNotificacion(AyudaSugeridaActivity.this);

            String codigo = getSharedPreferences("typeUser", MODE_PRIVATE)
                    .getString("codigoUser", "");

            String fecha = DateUtils.getDateFormatted();
            String message;

            // When connected the five-percent prefix is used alone; offline, SI follows it before
            // the date.
            if (NetworkManager.getInstance().isNetworkConnected()) {
                message = "%%%%%" + fecha + "ALERTA RECIBIDA APP";
            } else {
                message = "%%%%%SI" + fecha + "ALERTA RECIBIDA APP";
            }

            enviarMsgAlServer(message, codigo);
            // Sent back rather than finished; the acknowledged alert stays muted, so onResume
            // does not play it again.
            isMuted = true;
            btnMute.setText("🔇");
            moveTaskToBack(true);
        });

        // ── Botón grúa ────────────────────────────────────────────────────────
        btnGrua.setOnClickListener(v -> {
            if (notificacionSound != null) notificacionSound.stopSound();
            NotificationsUtils.cancelarAlertaNotificacion(AyudaSugeridaActivity.this);

            String codigo = getSharedPreferences("typeUser", MODE_PRIVATE)
                    .getString("codigoUser", "");

            // Registrar la solicitud de ayuda en el nodo "G" del vehículo
            escribirAyudaEnFirebase(codigo);

            // Unlike ENTERADO, this path leaves isMuted unchanged, so onResume plays the sound
            // again when the screen returns.
            moveTaskToBack(true);
            // The dialog belongs to this activity after it was sent back, so the user sees it on
            // return. setCancelable(false) leaves ACEPTAR as the only way to close it.
            mostrarDialogoEspera();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (notificacionSound != null) notificacionSound.stopSound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isMuted && notificacionSound != null) notificacionSound.playNotificationSound();
    }

    private void addTextBlock(LinearLayout parent, String text) {
        // Always red: this screen has no type-dependent colour, unlike AlertaActivity.
        int color = Color.parseColor("#E53935"); // rojo
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(20f);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dpToPx(12), 0, dpToPx(12));
        tv.setLineSpacing(0, 1.4f);
        parent.addView(tv);
    }

    /**
     * Registra en FirebaseDatabase, nodo VEHÍCULOS/{codigo}G:
     * - ayuda = true
     * - fecha = hora local del dispositivo en milisegundos
     */
    private void escribirAyudaEnFirebase(String codigo) {
        try {
            // These are two separate writes, not one update, so a reader may see ayuda before
            // fecha. The returned tasks are not observed, so only exceptions thrown during the
            // calls reach the catch.
            FirebaseDatabase.getInstance().getReference()
                    .child("VEHÍCULOS")
                    .child(codigo + "G")
                    .child("ayuda")
                    .setValue(true);

            FirebaseDatabase.getInstance().getReference()
                    .child("VEHÍCULOS")
                    .child(codigo + "G")
                    .child("fecha")
                    .setValue(System.currentTimeMillis());

            LogUtils.d(TAG, "Ayuda registrada en VEHÍCULOS/" + codigo + "G");

        } catch (Exception e) {
            LogUtils.e(TAG, "Error escribiendo ayuda en Firebase: " + e.getMessage());
        }
    }

    private void mostrarDialogoEspera() {
        new AlertDialog.Builder(AyudaSugeridaActivity.this)
                .setCancelable(false)
                .setTitle("Información")
                .setMessage("En breve recibirá la información solicitada.")
                .setPositiveButton("ACEPTAR", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void enviarMsgAlServer(String message, String codigo) {
        try {
            // codigo is the stored codigoUser. The message lands under VEHÍCULOS/{codigo}A/mensajes
            // with a push() key.
            message = message + Utils.strConcat + codigo;
            LogUtils.d(TAG, "ENVIAR A WEB: " + message);
            // Same write as in AlertaActivity. Only exceptions thrown during this call reach the
            // catch, not the outcome of the write itself.
            FirebaseDatabase.getInstance().getReference().child("VEHÍCULOS")
                    .child(codigo + "A")
                    .child("mensajes")
                    .push()
                    .setValue(new ChatMessage(message, "OBD"));

        } catch (Exception e) {
            LogUtils.e(TAG, "Error enviando al servidor: " + e.getMessage());
        }
    }

    private void unlockDevice() {
        LockManager.getInstance().unlock(AyudaSugeridaActivity.this);
        // After LockManager.unlock, this flag asks the system to dismiss a non-secure keyguard
        // while the window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
