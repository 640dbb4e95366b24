/*
 * Binds the item_bitacora layout into a holder with its LinearLayout root, two TextViews and a
 * plain View. It follows the same inflate-then-bind path: inflate detached, optionally add to the
 * parent, then resolve every child by ID or throw, naming the first one absent.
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

public final class ItemBitacoraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEstado;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final View vDot;

  private ItemBitacoraBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEstado,
      @NonNull TextView tvFecha, @NonNull View vDot) {
    this.rootView = rootView;
    this.tvEstado = tvEstado;
    this.tvFecha = tvFecha;
    this.vDot = vDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBitacoraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBitacoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the manual addView below is the only attach. A null parent
    // with attachToParent set to true would fail there.
    View root = inflater.inflate(R.layout.item_bitacora, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBitacoraBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it holds the ID of the missing child.
    // For example, it holds R.id.tvFecha when tvEstado was found but tvFecha was not.
    missingId: {
      id = R.id.tvEstado;
      TextView tvEstado = ViewBindings.findChildViewById(rootView, id);
      if (tvEstado == null) {
        break missingId;
      }

      id = R.id.tvFecha;
      TextView tvFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvFecha == null) {
        break missingId;
      }

      id = R.id.vDot;
      // vDot is looked up as a plain View, so a view of any type with that ID satisfies the
      // binding.
      View vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ItemBitacoraBinding((LinearLayout) rootView, tvEstado, tvFecha, vDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
