/*
 * View binding for the activity_alarm layout. inflate builds the view tree, and bind looks up the
 * two required buttons, throwing with the missing view's resource name if either is absent. The
 * result exposes both buttons as fields next to the LinearLayout root.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

public final class ActivityAlarmBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button repeatingAlarmButton;
    public final Button cancelRepeatingAlarmButton;

    /**
     * Takes the cancel button before the repeat button, the reverse of the field order. bind
     * passes them in this order.
     */
    private ActivityAlarmBinding(LinearLayout rootView,
                                 Button cancelRepeatingAlarmButton,
                                 Button repeatingAlarmButton) {
        this.rootView = rootView;
        this.cancelRepeatingAlarmButton = cancelRepeatingAlarmButton;
        this.repeatingAlarmButton = repeatingAlarmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAlarmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAlarmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the parent's layout params still apply, then adds
        // the view by hand. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_alarm, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityAlarmBinding bind(View view) {
        int id = R.id.cancel_repeating_alarm_button;
        Button cancel = ViewBindings.findChildViewById(view, id);
        if (cancel != null) {
            id = R.id.repeating_alarm_button;
            Button repeat = ViewBindings.findChildViewById(view, id);
            if (repeat != null) {
                return new ActivityAlarmBinding((LinearLayout) view, cancel, repeat);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
