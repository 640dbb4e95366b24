/*
 * View binding for activity_lista_gruas. bind checks for two buttons, a list container and a title
 * under the root, and the binding exposes them as final fields with the LinearLayout root. All
 * four are required, and inflate delegates to bind, so no path skips the checks.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

/**
 * ViewBinding para activity_lista_gruas.xml
 */
public final class ActivityListaGruasBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * btnCerrar and btnClose are two separate buttons with distinct ids, and both are required.
     */
    public final Button btnCerrar;
    public final Button btnClose;
    public final LinearLayout llListaGruas;
    public final TextView tvGruasTitle;

    private ActivityListaGruasBinding(LinearLayout rootView,
                                      Button btnCerrar,
                                      Button btnClose,
                                      LinearLayout llListaGruas,
                                      TextView tvGruasTitle) {
        this.rootView = rootView;
        this.btnCerrar = btnCerrar;
        this.btnClose = btnClose;
        this.llListaGruas = llListaGruas;
        this.tvGruasTitle = tvGruasTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityListaGruasBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityListaGruasBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is false here so the parent's layout params apply without attaching. The
        // addView by hand then needs parent to be non-null.
        View view = inflater.inflate(R.layout.activity_lista_gruas, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static ActivityListaGruasBinding bind(View view) {
        // id is updated before each lookup. If llListaGruas is the first missing view, the
        // exception text carries the name for R.id.llListaGruas and tvGruasTitle is never looked
        // up.
        int id = R.id.btnCerrar;
        Button btnCerrar = ViewBindings.findChildViewById(view, id);
        if (btnCerrar != null) {
            id = R.id.btnClose;
            Button btnClose = ViewBindings.findChildViewById(view, id);
            if (btnClose != null) {
                id = R.id.llListaGruas;
                LinearLayout llListaGruas = ViewBindings.findChildViewById(view, id);
                if (llListaGruas != null) {
                    id = R.id.tvGruasTitle;
                    TextView tvGruasTitle = ViewBindings.findChildViewById(view, id);
                    if (tvGruasTitle != null) {
                        // Fails with ClassCastException if the root of the inflated layout is not
                        // a LinearLayout.
                        return new ActivityListaGruasBinding((LinearLayout) view, btnCerrar, btnClose, llListaGruas, tvGruasTitle);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
