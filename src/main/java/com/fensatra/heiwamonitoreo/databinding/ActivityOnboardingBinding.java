/*
 * Binds the activity_onboarding layout to typed fields: its buttons, the terms checkbox, header,
 * dots row, text views, and the LinearLayout panels viewWelcome, viewIntro, viewPermission,
 * viewPairing and viewCompletion. Callers either inflate through inflate or pass an existing root
 * to bind. bind resolves every view by id in a fixed order and throws a NullPointerException
 * naming the first missing id; once all are found it builds the instance. One child,
 * viewNoInternet, is not kept as a view but wrapped in its own ViewNoInternetBinding, so callers
 * reach that part of the tree through the nested binding.
 */
package com.fensatra.heiwamonitoreo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensatra.heiwamonitoreo.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnComenzamos;

  /**
   * Typed as TextView and not Button: only TextView methods are available through this field, and
   * bind accepts any TextView subclass for this id.
   */
  @NonNull
  public final TextView btnExit;

  @NonNull
  public final Button btnFinalizar;

  @NonNull
  public final Button btnGrant;

  @NonNull
  public final Button btnIntroSiguiente;

  @NonNull
  public final Button btnSiguiente;

  @NonNull
  public final CheckBox cbTerms;

  @NonNull
  public final LinearLayout llDots;

  @NonNull
  public final LinearLayout llHeader;

  /**
   * Same object as rootView, exposed under its layout id; getRoot and this field return one view.
   */
  @NonNull
  public final LinearLayout rootOnboarding;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvLegalIntro;

  @NonNull
  public final TextView tvStepLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewCompletion;

  @NonNull
  public final LinearLayout viewIntro;

  /**
   * Holds a nested binding and not a View; its root is the view with id viewNoInternet that bind
   * finds.
   */
  @NonNull
  public final ViewNoInternetBinding viewNoInternet;

  @NonNull
  public final LinearLayout viewPairing;

  @NonNull
  public final LinearLayout viewPermission;

  @NonNull
  public final LinearLayout viewWelcome;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded; the
   * constructor stores the references without checking them.
   */
  private ActivityOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnComenzamos, @NonNull TextView btnExit, @NonNull Button btnFinalizar,
      @NonNull Button btnGrant, @NonNull Button btnIntroSiguiente, @NonNull Button btnSiguiente,
      @NonNull CheckBox cbTerms, @NonNull LinearLayout llDots, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout rootOnboarding, @NonNull TextView tvDescription,
      @NonNull TextView tvIcon, @NonNull TextView tvLegalIntro, @NonNull TextView tvStepLabel,
      @NonNull TextView tvTitle, @NonNull LinearLayout viewCompletion,
      @NonNull LinearLayout viewIntro, @NonNull ViewNoInternetBinding viewNoInternet,
      @NonNull LinearLayout viewPairing, @NonNull LinearLayout viewPermission,
      @NonNull LinearLayout viewWelcome) {
    this.rootView = rootView;
    this.btnComenzamos = btnComenzamos;
    this.btnExit = btnExit;
    this.btnFinalizar = btnFinalizar;
    this.btnGrant = btnGrant;
    this.btnIntroSiguiente = btnIntroSiguiente;
    this.btnSiguiente = btnSiguiente;
    this.cbTerms = cbTerms;
    this.llDots = llDots;
    this.llHeader = llHeader;
    this.rootOnboarding = rootOnboarding;
    this.tvDescription = tvDescription;
    this.tvIcon = tvIcon;
    this.tvLegalIntro = tvLegalIntro;
    this.tvStepLabel = tvStepLabel;
    this.tvTitle = tvTitle;
    this.viewCompletion = viewCompletion;
    this.viewIntro = viewIntro;
    this.viewNoInternet = viewNoInternet;
    this.viewPairing = viewPairing;
    this.viewPermission = viewPermission;
    this.viewWelcome = viewWelcome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes the root's layout params. attachToParent
    // true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that, when a lookup yields null and break leaves the block,
    // id still names that view; the first missing view in this order is the one reported.
    missingId: {
      id = R.id.btnComenzamos;
      Button btnComenzamos = ViewBindings.findChildViewById(rootView, id);
      if (btnComenzamos == null) {
        break missingId;
      }

      id = R.id.btnExit;
      TextView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnFinalizar;
      Button btnFinalizar = ViewBindings.findChildViewById(rootView, id);
      if (btnFinalizar == null) {
        break missingId;
      }

      id = R.id.btnGrant;
      Button btnGrant = ViewBindings.findChildViewById(rootView, id);
      if (btnGrant == null) {
        break missingId;
      }

      id = R.id.btnIntroSiguiente;
      Button btnIntroSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (btnIntroSiguiente == null) {
        break missingId;
      }

      id = R.id.btnSiguiente;
      Button btnSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (btnSiguiente == null) {
        break missingId;
      }

      id = R.id.cbTerms;
      CheckBox cbTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbTerms == null) {
        break missingId;
      }

      id = R.id.llDots;
      LinearLayout llDots = ViewBindings.findChildViewById(rootView, id);
      if (llDots == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      // The root itself serves as rootOnboarding, so there is no lookup. A root that is not a
      // LinearLayout throws ClassCastException here, but only after the lookups above have all
      // succeeded.
      LinearLayout rootOnboarding = (LinearLayout) rootView;

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvLegalIntro;
      TextView tvLegalIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalIntro == null) {
        break missingId;
      }

      id = R.id.tvStepLabel;
      TextView tvStepLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStepLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewCompletion;
      LinearLayout viewCompletion = ViewBindings.findChildViewById(rootView, id);
      if (viewCompletion == null) {
        break missingId;
      }

      id = R.id.viewIntro;
      LinearLayout viewIntro = ViewBindings.findChildViewById(rootView, id);
      if (viewIntro == null) {
        break missingId;
      }

      id = R.id.viewNoInternet;
      // Fetched as a plain View; only its presence is checked here, and the wrapping below works
      // from this view.
      View viewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (viewNoInternet == null) {
        break missingId;
      }
      // The nested bind runs after the null check, so a missing viewNoInternet is reported with
      // this method's message and id. Any exception the nested bind throws is not caught and
      // leaves this method unchanged, without the id variable being used.
      ViewNoInternetBinding binding_viewNoInternet = ViewNoInternetBinding.bind(viewNoInternet);

      id = R.id.viewPairing;
      LinearLayout viewPairing = ViewBindings.findChildViewById(rootView, id);
      if (viewPairing == null) {
        break missingId;
      }

      id = R.id.viewPermission;
      LinearLayout viewPermission = ViewBindings.findChildViewById(rootView, id);
      if (viewPermission == null) {
        break missingId;
      }

      id = R.id.viewWelcome;
      LinearLayout viewWelcome = ViewBindings.findChildViewById(rootView, id);
      if (viewWelcome == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again and passed alongside
      // rootOnboarding, so both fields hold the same view.
      return new ActivityOnboardingBinding((LinearLayout) rootView, btnComenzamos, btnExit,
          btnFinalizar, btnGrant, btnIntroSiguiente, btnSiguiente, cbTerms, llDots, llHeader,
          rootOnboarding, tvDescription, tvIcon, tvLegalIntro, tvStepLabel, tvTitle,
          viewCompletion, viewIntro, binding_viewNoInternet, viewPairing, viewPermission,
          viewWelcome);
    }
    // getResourceName expands the stored id into its full resource name for the message, so a
    // missing tvTitle, for example, is named instead of shown as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
