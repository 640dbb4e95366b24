/*
 * View binding for activity_close, which has no child views to look up. It only wraps the
 * ConstraintLayout root and returns it from getRoot.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fensatra.heiwamonitoreo.R;

/**
 * Binding para activity_close.xml
 */
public final class ActivityCloseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityCloseBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the parent's layout params apply. A true attachToParent
        // then needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_close, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActivityCloseBinding bind(@NonNull View view) {
        // The explicit check gives a NullPointerException with the message rootView. A non-null
        // view that is not a ConstraintLayout fails the cast with ClassCastException instead.
        if (view == null) throw new NullPointerException("rootView");
        return new ActivityCloseBinding((ConstraintLayout) view);
    }
}
