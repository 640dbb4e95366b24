/*
 * Binds the activity_mensaje_alerta layout, whose root is a LinearLayout, to typed fields for its
 * three buttons, its content container and its title. The inflate methods inflate the layout and
 * pass the root to bind. bind looks up each view by id in order and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

public final class ActivityMensajeAlertaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final Button btnOk;

  /**
   * llContent is resolved as a LinearLayout, so the layout must declare this id on a LinearLayout
   * or a subclass; any other class makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvAlertTitle;

  private ActivityMensajeAlertaBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnGuardar, @NonNull Button btnOk, @NonNull LinearLayout llContent,
      @NonNull TextView tvAlertTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnGuardar = btnGuardar;
    this.btnOk = btnOk;
    this.llContent = llContent;
    this.tvAlertTitle = tvAlertTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMensajeAlertaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMensajeAlertaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here by addView and not by the inflater, so passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_mensaje_alerta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMensajeAlertaBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it pointing at the missing view.
    // With btnOk absent, for example, the message names btnOk even if llContent and tvAlertTitle
    // are also missing.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvAlertTitle;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      return new ActivityMensajeAlertaBinding((LinearLayout) rootView, btnClose, btnGuardar, btnOk,
          llContent, tvAlertTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
