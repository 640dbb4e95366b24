/*
 * View binding for activity_ayuda_sugerida. bind resolves four buttons, a content LinearLayout and
 * a title TextView under the given root, and the binding holds them as final fields next to the
 * LinearLayout root. Both inflate overloads end in bind, so every path runs the same checks.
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

public final class ActivityAyudaSugeridaBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button btnClose;
    public final Button btnEnterado;
    public final Button btnGrua;
    public final Button btnMute;
    /**
     * A container found by id inside the root, distinct from rootView.
     */
    public final LinearLayout llContent;
    public final TextView tvAyudaTitle;

    private ActivityAyudaSugeridaBinding(LinearLayout rootView,
                                         Button btnClose,
                                         Button btnEnterado,
                                         Button btnGrua,
                                         Button btnMute,
                                         LinearLayout llContent,
                                         TextView tvAyudaTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnEnterado = btnEnterado;
        this.btnGrua = btnGrua;
        this.btnMute = btnMute;
        this.llContent = llContent;
        this.tvAyudaTitle = tvAyudaTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAyudaSugeridaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching so it gets the parent's layout params. Attaching is
     * then done by hand, which needs a non-null parent.
     */
    public static ActivityAyudaSugeridaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ayuda_sugerida, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityAyudaSugeridaBinding bind(View view) {
        // Lookups run in a fixed order, and id is reassigned before each one, so when a lookup
        // fails id still names that view. For example, if btnGrua is absent, the nesting stops
        // with id equal to R.id.btnGrua, the message names it, and the later views are never
        // checked.
        int id = R.id.btnClose;
        Button btnClose = ViewBindings.findChildViewById(view, id);
        if (btnClose != null) {
            id = R.id.btnEnterado;
            Button btnEnterado = ViewBindings.findChildViewById(view, id);
            if (btnEnterado != null) {
                id = R.id.btnGrua;
                Button btnGrua = ViewBindings.findChildViewById(view, id);
                if (btnGrua != null) {
                    id = R.id.btnMute;
                    Button btnMute = ViewBindings.findChildViewById(view, id);
                    if (btnMute != null) {
                        id = R.id.llContent;
                        LinearLayout llContent = ViewBindings.findChildViewById(view, id);
                        if (llContent != null) {
                            id = R.id.tvAyudaTitle;
                            TextView tvAyudaTitle = ViewBindings.findChildViewById(view, id);
                            if (tvAyudaTitle != null) {
                                // The root must itself be a LinearLayout, or this cast throws
                                // ClassCastException.
                                return new ActivityAyudaSugeridaBinding((LinearLayout) view, btnClose, btnEnterado, btnGrua, btnMute, llContent, tvAyudaTitle);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null. Each typed assignment also fails
        // if a view with that id has a different widget type.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
