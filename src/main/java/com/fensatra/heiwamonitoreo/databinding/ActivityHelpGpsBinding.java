/*
 * View binding for activity_help_gps, holding one required TextView and the LinearLayout root.
 * Both inflate overloads end in bind, which does the single lookup.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

public final class ActivityHelpGpsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    public final TextView tvDialogAlert;

    private ActivityHelpGpsBinding(@NonNull LinearLayout rootView, TextView tvDialogAlert) {
        this.rootView = rootView;
        this.tvDialogAlert = tvDialogAlert;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpGpsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpGpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached to take the parent's layout params, then attached by hand.
        // attachToParent true needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_help_gps, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActivityHelpGpsBinding bind(@NonNull View view) {
        int id = R.id.tvDialogAlert;
        TextView tv = ViewBindings.findChildViewById(view, id);
        // With only one lookup, the failure is thrown at once rather than after a nested chain,
        // and the message gives the resource name of tvDialogAlert.
        if (tv == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The cast requires the root view to be a LinearLayout, or it throws ClassCastException.
        return new ActivityHelpGpsBinding((LinearLayout) view, tv);
    }
}
