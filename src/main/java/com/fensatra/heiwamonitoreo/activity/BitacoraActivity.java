/*
 * Shows the event log kept by EventLogManager as a list, and rebuilds it on create, on each
 * resume, and whenever a BROADCAST_BITACORA broadcast arrives while the screen is resumed. Every
 * refresh goes through cargarEventos, which wraps the manager's current events in a new
 * BitacoraAdapter and switches between the list and the empty-state text. The receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.managers.EventLogManager;

public class BitacoraActivity extends AppCompatActivity {

    private RecyclerView rvEventos;
    private TextView tvVacio;

    /**
     * onReceive of a context-registered receiver runs on the main thread, so cargarEventos can
     * touch views directly here.
     */
    private final BroadcastReceiver bitacoraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cargarEventos();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitacora);

        View root = findViewById(R.id.rootBitacora);
        // Only the top padding changes, to the status bar height, and the other padding is kept as
        // set in the layout; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(v.getPaddingLeft(), statusBars.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });

        rvEventos = findViewById(R.id.rvEventos);
        tvVacio = findViewById(R.id.tvVacio);

        rvEventos.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // On first display onResume runs right after and loads the list again.
        cargarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause. Events logged while paused or in the
        // background are shown by the reload below.
        ContextCompat.registerReceiver(
                this,
                bitacoraReceiver,
                new IntentFilter(EventLogManager.BROADCAST_BITACORA),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        cargarEventos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered; any exception is swallowed
        // so onPause always completes.
        try {
            unregisterReceiver(bitacoraReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call creates a new adapter instead of notifying the old one, so the whole list is
     * rebound; zero items shows tvVacio and hides the list, and otherwise the reverse.
     */
    private void cargarEventos() {
        BitacoraAdapter adapter = new BitacoraAdapter(EventLogManager.getInstance().getEvents());
        rvEventos.setAdapter(adapter);

        boolean vacio = adapter.getItemCount() == 0;
        tvVacio.setVisibility(vacio ? View.VISIBLE : View.GONE);
        rvEventos.setVisibility(vacio ? View.GONE : View.VISIBLE);
    }
}
