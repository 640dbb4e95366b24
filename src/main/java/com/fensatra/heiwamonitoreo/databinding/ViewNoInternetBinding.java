/*
 * Binds the view_no_internet layout, whose only required child is the btnReintentarInternet
 * Button, using the same inflate-then-bind path. bind throws NullPointerException with the
 * resource name if the button is absent.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

public final class ViewNoInternetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReintentarInternet;

  private ViewNoInternetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnReintentarInternet) {
    this.rootView = rootView;
    this.btnReintentarInternet = btnReintentarInternet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand afterwards, only when attachToParent is true; in that
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.view_no_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoInternetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnReintentarInternet;
      Button btnReintentarInternet = ViewBindings.findChildViewById(rootView, id);
      if (btnReintentarInternet == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ViewNoInternetBinding((LinearLayout) rootView, btnReintentarInternet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
