/*
 * Binds the activity_principal2 layout to typed fields. inflate builds the view tree without
 * attaching it, adds it to the given parent only when asked, and then calls bind. bind looks up
 * each required child by ID and builds the holder. It stops at the first missing view and throws,
 * so a caller gets either every field non-null or no binding at all.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

/**
 * Holds the root RelativeLayout and five child views found by ID. Instances come only from bind,
 * since the constructor is private.
 */
public final class ActivityPrincipal2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iStatus;

  @NonNull
  public final TextView lblContador;

  @NonNull
  public final TextView lblInfoConexion;

  @NonNull
  public final ScrollView scView;

  @NonNull
  public final TextView tvLog;

  private ActivityPrincipal2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView iStatus,
      @NonNull TextView lblContador, @NonNull TextView lblInfoConexion, @NonNull ScrollView scView,
      @NonNull TextView tvLog) {
    this.rootView = rootView;
    this.iStatus = iStatus;
    this.lblContador = lblContador;
    this.lblInfoConexion = lblInfoConexion;
    this.scView = scView;
    this.tvLog = tvLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrincipal2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrincipal2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent's layout params still apply, while the add
    // is done by hand below. When attachToParent is true, parent must be non-null or addView
    // fails.
    View root = inflater.inflate(R.layout.activity_principal2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrincipal2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break out of this labeled block
    // therefore leaves id naming the first view not found, and the error below reports it by
    // resource name.
    missingId: {
      id = R.id.iStatus;
      ImageView iStatus = ViewBindings.findChildViewById(rootView, id);
      if (iStatus == null) {
        break missingId;
      }

      id = R.id.lblContador;
      TextView lblContador = ViewBindings.findChildViewById(rootView, id);
      if (lblContador == null) {
        break missingId;
      }

      id = R.id.lblInfoConexion;
      TextView lblInfoConexion = ViewBindings.findChildViewById(rootView, id);
      if (lblInfoConexion == null) {
        break missingId;
      }

      id = R.id.scView;
      ScrollView scView = ViewBindings.findChildViewById(rootView, id);
      if (scView == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityPrincipal2Binding((RelativeLayout) rootView, iStatus, lblContador,
          lblInfoConexion, scView, tvLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
