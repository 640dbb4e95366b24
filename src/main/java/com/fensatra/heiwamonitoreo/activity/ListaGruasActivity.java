/*
 * Shows a list of entries parsed from a JSON command string stored in LocalData, and can appear
 * over the lock screen. onCreate goes full screen, sets the lock-screen and wake flags, reads the
 * command, and closes at once if it is empty. Otherwise it clears the stored command so it is
 * handled once. It then turns the JSON array into cards built in code, with dividers between them.
 * Both buttons cancel the alert notification before finishing, and a parse failure adds a red
 * error message.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.base.BaseActivity;
import com.fensatra.heiwamonitoreo.data.LocalData;
import com.fensatra.heiwamonitoreo.managers.LockManager;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.NotificationsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaGruasActivity extends BaseActivity {

    private static final String TAG = ListaGruasActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_gruas);

        changeFullScreen(true);
        // These two methods exist from API 27; they let the activity show above the keyguard and
        // turn the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        // On API 27 and above this runs as well as the flags set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unlockDevice();
        }

        // An empty command means there is nothing to show, so the activity finishes before
        // building any views.
        String command = new LocalData().getCommand();
        if (command.isEmpty()) {
            finish();
            return;
        }

        // Consumir el comando para que no se reprocese
        new LocalData().setCommand("");

        // Receives cards and dividers in the same order as the JSON array.
        LinearLayout llListaGruas = findViewById(R.id.llListaGruas);

        parsearYMostrarGruas(llListaGruas, command);

        Button btnCerrar = findViewById(R.id.btnCerrar);
        Button btnClose = findViewById(R.id.btnClose);

        btnCerrar.setOnClickListener(v -> {
            NotificationsUtils.cancelarAlertaNotificacion(this);
            finish();
        });
        btnClose.setOnClickListener(v -> {
            NotificationsUtils.cancelarAlertaNotificacion(this);
            finish();
        });
    }

    /**
     * Expects an array of objects with optional nombre (default "Sin nombre"), telefono and
     * direccion (both default empty). Any exception jumps to the catch, but cards added before it
     * stay. For example, with [{"nombre":"A"}, 5], card A is added, then getJSONObject(1) throws
     * and the error text appears below A.
     */
    private void parsearYMostrarGruas(LinearLayout parent, String json) {
        try {
            JSONArray gruas = new JSONArray(json);

            for (int i = 0; i < gruas.length(); i++) {
                JSONObject grua = gruas.getJSONObject(i);

                String nombre = grua.optString("nombre", "Sin nombre");
                String telefono = grua.optString("telefono", "");
                String direccion = grua.optString("direccion", "");

                View card = inflarCardGrua(parent, nombre, telefono, direccion);
                parent.addView(card);

                // Separador entre items (excepto el ultimo)
                if (i < gruas.length() - 1) {
                    View divider = new View(this);
                    // The height is 1 raw pixel, not 1 dp, so the line stays hairline-thin at
                    // every density.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lp.setMargins(0, 0, 0, 0);
                    divider.setLayoutParams(lp);
                    divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    parent.addView(divider);
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "Error parseando JSON de gr\u00faas: " + e.getMessage());

            TextView tvError = new TextView(this);
            tvError.setText("Error al cargar la lista de gr\u00faas");
            tvError.setTextSize(16);
            tvError.setTextColor(Color.parseColor("#E53935"));
            tvError.setGravity(Gravity.CENTER);
            tvError.setPadding(0, dpToPx(24), 0, dpToPx(24));
            parent.addView(tvError);
        }
    }

    /**
     * Builds a vertical card with 16dp padding, a white rectangle with 8dp corners and a 1px gray
     * stroke, and 8dp top and bottom margins. The name row is always added. The phone and address
     * rows are added only when their text is non-empty.
     */
    private View inflarCardGrua(LinearLayout parent, String nombre, String telefono, String direccion) {
        // Card contenedor
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dpToPx(8));
        bg.setColor(Color.WHITE);
        bg.setStroke(1, Color.parseColor("#E0E0E0"));
        card.setBackground(bg);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, dpToPx(8), 0, dpToPx(8));
        card.setLayoutParams(cardParams);

        // Nombre
        TextView tvNombre = new TextView(this);
        tvNombre.setText(nombre);
        tvNombre.setTextSize(17);
        tvNombre.setTypeface(null, android.graphics.Typeface.BOLD);
        tvNombre.setTextColor(Color.parseColor("#212121"));
        tvNombre.setPadding(0, 0, 0, dpToPx(4));
        card.addView(tvNombre);

        // Telefono
        if (!telefono.isEmpty()) {
            TextView tvTel = new TextView(this);
            tvTel.setText("\uD83D\uDCDE " + telefono);
            tvTel.setTextSize(14);
            tvTel.setTextColor(Color.parseColor("#424242"));
            tvTel.setPadding(0, 0, 0, dpToPx(2));
            card.addView(tvTel);
        }

        // Direccion
        if (!direccion.isEmpty()) {
            TextView tvDir = new TextView(this);
            tvDir.setText("\uD83D\uDCCD " + direccion);
            tvDir.setTextSize(14);
            tvDir.setTextColor(Color.parseColor("#424242"));
            card.addView(tvDir);
        }

        return card;
    }

    /**
     * Asks LockManager to unlock, then adds FLAG_DISMISS_KEYGUARD to this window.
     */
    private void unlockDevice() {
        LockManager.getInstance().unlock(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Multiplies by the display density and rounds; for example, 16dp at density 2.75 gives 44 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
