/*
 * View binding for activity_bitacora. bind looks up a back button, a RecyclerView of events and an
 * empty-state TextView under the root, and exposes them with the root LinearLayout. A missing view
 * ends in a NullPointerException that names its resource.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

/**
 * ViewBinding para activity_bitacora.xml
 */
public final class ActivityBitacoraBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    public final ImageButton btnBack;
    /**
     * Holds the root view itself, not a separate child found by id, so it is the same object
     * getRoot returns.
     */
    public final LinearLayout rootBitacora;
    public final RecyclerView rvEventos;
    public final TextView tvVacio;

    private ActivityBitacoraBinding(@NonNull LinearLayout rootView,
                                    ImageButton btnBack,
                                    LinearLayout rootBitacora,
                                    RecyclerView rvEventos,
                                    TextView tvVacio) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rootBitacora = rootBitacora;
        this.rvEventos = rvEventos;
        this.tvVacio = tvVacio;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBitacoraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBitacoraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent's layout params apply, then added by hand when
        // attachToParent is true, which needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_bitacora, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActivityBitacoraBinding bind(@NonNull View view) {
        int id = R.id.btnBack;
        ImageButton btnBack = ViewBindings.findChildViewById(view, id);
        if (btnBack != null) {
            // The cast runs right after btnBack is found, so a root that is not a LinearLayout
            // throws ClassCastException before rvEventos and tvVacio are checked.
            LinearLayout root = (LinearLayout) view;
            id = R.id.rvEventos;
            RecyclerView rvEventos = ViewBindings.findChildViewById(view, id);
            if (rvEventos != null) {
                id = R.id.tvVacio;
                TextView tvVacio = ViewBindings.findChildViewById(view, id);
                if (tvVacio != null) {
                    return new ActivityBitacoraBinding((LinearLayout) view, btnBack, root, rvEventos, tvVacio);
                }
            }
        }
        // id holds the last lookup attempted, so the message names the first missing view, for
        // example R.id.rvEventos when only the list is absent.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
