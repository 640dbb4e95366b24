/*
 * Binds the activity_main2 layout to typed fields so callers reach its views without their own
 * lookups. A caller either inflates the layout through one of the inflate methods, which hand the
 * new root to bind, or passes an already inflated root straight to bind. bind looks up every
 * required child by id in a fixed order and builds the binding only once all are found. The first
 * absent child ends the search and raises a NullPointerException naming that id. The resulting
 * object keeps fixed references to the views and holds no other state.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

import org.osmdroid.views.MapView;

/**
 * Each public field is final and set once by the private constructor, so an instance points at the
 * same views for its whole life. Binding a different view tree needs a new instance from bind or
 * inflate.
 */
public final class ActivityMain2Binding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as rootMain2.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnVincularOBD;

  @NonNull
  public final TextView chipVigencia;

  /**
   * Declared as an osmdroid MapView, so the layout's mapView element must be that class or a
   * subclass, otherwise the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout rootMain2;

  @NonNull
  public final TextView tvBateria;

  @NonNull
  public final TextView tvBlockedId;

  @NonNull
  public final TextView tvBluetoothLabel;

  @NonNull
  public final TextView tvBtRadioLabel;

  @NonNull
  public final TextView tvCombustible;

  @NonNull
  public final TextView tvDtcEstado;

  @NonNull
  public final TextView tvEmparejadoLabel;

  @NonNull
  public final TextView tvEstadoLabel;

  @NonNull
  public final TextView tvLegalDashboard;

  @NonNull
  public final TextView tvMapPlaceholder;

  @NonNull
  public final TextView tvOBDStatus;

  @NonNull
  public final TextView tvRpm;

  @NonNull
  public final TextView tvTemperaturaMotor;

  @NonNull
  public final TextView tvUbicacionTitulo;

  @NonNull
  public final TextView tvVehiculoInfo;

  @NonNull
  public final TextView tvVin;

  @NonNull
  public final View vBateriaDot;

  @NonNull
  public final View vBluetoothDot;

  @NonNull
  public final View vBtRadioDot;

  @NonNull
  public final View vDtcDot;

  @NonNull
  public final View vEmparejadoDot;

  @NonNull
  public final View vEstadoDot;

  @NonNull
  public final LinearLayout viewBlocked;

  /**
   * Private so that instances come only through bind, which has already checked every argument for
   * null; the constructor itself only stores the references.
   */
  private ActivityMain2Binding(@NonNull FrameLayout rootView, @NonNull Button btnVincularOBD,
      @NonNull TextView chipVigencia, @NonNull MapView mapView, @NonNull FrameLayout rootMain2,
      @NonNull TextView tvBateria, @NonNull TextView tvBlockedId,
      @NonNull TextView tvBluetoothLabel, @NonNull TextView tvBtRadioLabel,
      @NonNull TextView tvCombustible, @NonNull TextView tvDtcEstado,
      @NonNull TextView tvEmparejadoLabel, @NonNull TextView tvEstadoLabel,
      @NonNull TextView tvLegalDashboard, @NonNull TextView tvMapPlaceholder,
      @NonNull TextView tvOBDStatus, @NonNull TextView tvRpm,
      @NonNull TextView tvTemperaturaMotor, @NonNull TextView tvUbicacionTitulo,
      @NonNull TextView tvVehiculoInfo, @NonNull TextView tvVin, @NonNull View vBateriaDot,
      @NonNull View vBluetoothDot, @NonNull View vBtRadioDot, @NonNull View vDtcDot,
      @NonNull View vEmparejadoDot, @NonNull View vEstadoDot,
      @NonNull LinearLayout viewBlocked) {
    this.rootView = rootView;
    this.btnVincularOBD = btnVincularOBD;
    this.chipVigencia = chipVigencia;
    this.mapView = mapView;
    this.rootMain2 = rootMain2;
    this.tvBateria = tvBateria;
    this.tvBlockedId = tvBlockedId;
    this.tvBluetoothLabel = tvBluetoothLabel;
    this.tvBtRadioLabel = tvBtRadioLabel;
    this.tvCombustible = tvCombustible;
    this.tvDtcEstado = tvDtcEstado;
    this.tvEmparejadoLabel = tvEmparejadoLabel;
    this.tvEstadoLabel = tvEstadoLabel;
    this.tvLegalDashboard = tvLegalDashboard;
    this.tvMapPlaceholder = tvMapPlaceholder;
    this.tvOBDStatus = tvOBDStatus;
    this.tvRpm = tvRpm;
    this.tvTemperaturaMotor = tvTemperaturaMotor;
    this.tvUbicacionTitulo = tvUbicacionTitulo;
    this.tvVehiculoInfo = tvVehiculoInfo;
    this.tvVin = tvVin;
    this.vBateriaDot = vBateriaDot;
    this.vBluetoothDot = vBluetoothDot;
    this.vBtRadioDot = vBtRadioDot;
    this.vDtcDot = vDtcDot;
    this.vEmparejadoDot = vEmparejadoDot;
    this.vEstadoDot = vEstadoDot;
    this.viewBlocked = viewBlocked;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, LayoutInflater has no parent to resolve the root's layout_
    // attributes against, so the root carries no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent is passed only so the root's layout
    // params are built for that parent type. Attaching is done by hand afterwards, so
    // attachToParent true requires a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view is reported when the root is already inside
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the lookup that failed and can be turned into a name below.
    int id;
    missingId: {
      // Each step stores the id before looking it up, because the break leaves with whatever id
      // was stored last. Lookups run top to bottom, so if both btnVincularOBD and tvRpm were
      // absent, only btnVincularOBD would be reported.
      id = R.id.btnVincularOBD;
      // findChildViewById searches rootView's descendants and returns null when none has the id.
      // Its result is cast to the declared type, so a view of another class with this id throws
      // ClassCastException here instead of reaching the break.
      Button btnVincularOBD = ViewBindings.findChildViewById(rootView, id);
      if (btnVincularOBD == null) {
        break missingId;
      }

      id = R.id.chipVigencia;
      TextView chipVigencia = ViewBindings.findChildViewById(rootView, id);
      if (chipVigencia == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // No lookup: rootMain2 is the root itself, cast to FrameLayout. The cast comes after the
      // first three lookups, so a missing earlier child is reported before a non-FrameLayout root
      // would raise ClassCastException.
      FrameLayout rootMain2 = (FrameLayout) rootView;

      id = R.id.tvBateria;
      TextView tvBateria = ViewBindings.findChildViewById(rootView, id);
      if (tvBateria == null) {
        break missingId;
      }

      id = R.id.tvBlockedId;
      TextView tvBlockedId = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockedId == null) {
        break missingId;
      }

      id = R.id.tvBluetoothLabel;
      TextView tvBluetoothLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothLabel == null) {
        break missingId;
      }

      id = R.id.tvBtRadioLabel;
      TextView tvBtRadioLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtRadioLabel == null) {
        break missingId;
      }

      id = R.id.tvCombustible;
      TextView tvCombustible = ViewBindings.findChildViewById(rootView, id);
      if (tvCombustible == null) {
        break missingId;
      }

      id = R.id.tvDtcEstado;
      TextView tvDtcEstado = ViewBindings.findChildViewById(rootView, id);
      if (tvDtcEstado == null) {
        break missingId;
      }

      id = R.id.tvEmparejadoLabel;
      TextView tvEmparejadoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEmparejadoLabel == null) {
        break missingId;
      }

      id = R.id.tvEstadoLabel;
      TextView tvEstadoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEstadoLabel == null) {
        break missingId;
      }

      id = R.id.tvLegalDashboard;
      TextView tvLegalDashboard = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalDashboard == null) {
        break missingId;
      }

      id = R.id.tvMapPlaceholder;
      TextView tvMapPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvOBDStatus;
      TextView tvOBDStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOBDStatus == null) {
        break missingId;
      }

      id = R.id.tvRpm;
      TextView tvRpm = ViewBindings.findChildViewById(rootView, id);
      if (tvRpm == null) {
        break missingId;
      }

      id = R.id.tvTemperaturaMotor;
      TextView tvTemperaturaMotor = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperaturaMotor == null) {
        break missingId;
      }

      id = R.id.tvUbicacionTitulo;
      TextView tvUbicacionTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvUbicacionTitulo == null) {
        break missingId;
      }

      id = R.id.tvVehiculoInfo;
      TextView tvVehiculoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVehiculoInfo == null) {
        break missingId;
      }

      id = R.id.tvVin;
      TextView tvVin = ViewBindings.findChildViewById(rootView, id);
      if (tvVin == null) {
        break missingId;
      }

      id = R.id.vBateriaDot;
      View vBateriaDot = ViewBindings.findChildViewById(rootView, id);
      if (vBateriaDot == null) {
        break missingId;
      }

      id = R.id.vBluetoothDot;
      View vBluetoothDot = ViewBindings.findChildViewById(rootView, id);
      if (vBluetoothDot == null) {
        break missingId;
      }

      id = R.id.vBtRadioDot;
      View vBtRadioDot = ViewBindings.findChildViewById(rootView, id);
      if (vBtRadioDot == null) {
        break missingId;
      }

      id = R.id.vDtcDot;
      View vDtcDot = ViewBindings.findChildViewById(rootView, id);
      if (vDtcDot == null) {
        break missingId;
      }

      id = R.id.vEmparejadoDot;
      View vEmparejadoDot = ViewBindings.findChildViewById(rootView, id);
      if (vEmparejadoDot == null) {
        break missingId;
      }

      id = R.id.vEstadoDot;
      View vEstadoDot = ViewBindings.findChildViewById(rootView, id);
      if (vEstadoDot == null) {
        break missingId;
      }

      id = R.id.viewBlocked;
      LinearLayout viewBlocked = ViewBindings.findChildViewById(rootView, id);
      if (viewBlocked == null) {
        break missingId;
      }

      // Reached only when no break happened, so every argument is non-null; the root is cast again
      // and passed as both rootView and rootMain2.
      return new ActivityMain2Binding((FrameLayout) rootView, btnVincularOBD, chipVigencia, mapView,
          rootMain2, tvBateria, tvBlockedId, tvBluetoothLabel, tvBtRadioLabel, tvCombustible,
          tvDtcEstado, tvEmparejadoLabel, tvEstadoLabel, tvLegalDashboard, tvMapPlaceholder,
          tvOBDStatus, tvRpm, tvTemperaturaMotor, tvUbicacionTitulo, tvVehiculoInfo, tvVin,
          vBateriaDot, vBluetoothDot, vBtRadioDot, vDtcDot, vEmparejadoDot, vEstadoDot,
          viewBlocked);
    }
    // Only reached through a break. getResourceName turns the stored numeric id into its full
    // package:type/entry name, so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind and of both inflate
    // methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
