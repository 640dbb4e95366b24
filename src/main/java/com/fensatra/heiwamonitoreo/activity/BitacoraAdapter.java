/*
 * Binds each EventLogManager.Event into an item_bitacora row. Each row shows the state text, the
 * timestamp formatted by DateUtils, and a round dot whose color resource EstadoUiMapper picks from
 * the state. The adapter keeps the list it is given without copying it, and both getItemCount and
 * onBindViewHolder read that list directly.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.managers.EventLogManager;
import com.fensatra.heiwamonitoreo.utils.DateUtils;
import com.fensatra.heiwamonitoreo.utils.EstadoUiMapper;

import java.util.List;

public class BitacoraAdapter extends RecyclerView.Adapter<BitacoraAdapter.ViewHolder> {

    /**
     * Held by reference as passed to the constructor; positions from RecyclerView index straight
     * into it.
     */
    private final List<EventLogManager.Event> eventos;

    public BitacoraAdapter(List<EventLogManager.Event> eventos) {
        this.eventos = eventos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bitacora, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EventLogManager.Event evento = eventos.get(position);
        Context context = holder.itemView.getContext();

        holder.tvEstado.setText(evento.estado);
        holder.tvFecha.setText(DateUtils.getDateTimeFormatted(evento.timestamp));

        // A new drawable is built on every bind, so recycled rows never share one drawable, and
        // one row's color cannot change another's.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, EstadoUiMapper.colorFor(evento.estado)));
        holder.vDot.setBackground(dot);
    }

    @Override
    public int getItemCount() {
        return eventos.size();
    }

    /**
     * Looks up the three child views once per inflated row, so later binds reuse them without
     * calling findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final View vDot;
        final TextView tvEstado;
        final TextView tvFecha;

        ViewHolder(View itemView) {
            super(itemView);
            vDot = itemView.findViewById(R.id.vDot);
            tvEstado = itemView.findViewById(R.id.tvEstado);
            tvFecha = itemView.findViewById(R.id.tvFecha);
        }
    }
}
