/*
 * Checks the launcher's first screen and its skip path. The terms checkbox gates the intro's next
 * button. When the onboarding_complete preference is set, the onboarding activity finishes during
 * create and starts MainActivity2. A last test inflates each generated view binding under the app
 * theme, so a layout that fails to inflate or an include id that no longer matches fails here.
 */
package com.fensatra.heiwamonitoreo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.fensatra.heiwamonitoreo.activity.MainActivity2;
import com.fensatra.heiwamonitoreo.activity.OnboardingActivity;
import com.fensatra.heiwamonitoreo.databinding.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void elLanzadorMuestraLaIntroduccionYPideAceptarLosTerminos() {
        // setupActivity runs the activity through resume with no saved preference, so the intro is
        // the visible view.
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewIntro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewNoInternet).getVisibility());
        Button siguiente = activity.findViewById(R.id.btnIntroSiguiente);
        assertFalse(siguiente.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cbTerms)).setChecked(true);
        assertTrue(siguiente.isEnabled());
    }

    @Test
    public void conLaInstalacionTerminadaElLanzadorPasaAlPanel() {
        // Written before the activity is built, so onCreate already finds onboarding marked as
        // complete.
        RuntimeEnvironment.getApplication().getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("onboarding_complete", true).apply();
        // Only create() is called, which proves the redirect and finish happen in onCreate itself.
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cadaBindingEnlazaSuLayout() {
        // Layouts that use theme attributes need a themed context; with the bare application
        // context, inflation could fail on unresolved attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewBinding[] bindings = {
                ActivityAlarmBinding.inflate(inflater), ActivityAyudaSugeridaBinding.inflate(inflater),
                ActivityBitacoraBinding.inflate(inflater), ActivityCloseBinding.inflate(inflater),
                ActivityHelpGpsBinding.inflate(inflater), ActivityListaGruasBinding.inflate(inflater),
                ActivityMain2Binding.inflate(inflater), ActivityMensajeAlertaBinding.inflate(inflater),
                ActivityOnboardingBinding.inflate(inflater), ActivityPrincipal2Binding.inflate(inflater),
                ItemBitacoraBinding.inflate(inflater), ViewNoInternetBinding.inflate(inflater)};
        for (ViewBinding binding : bindings) assertNotNull(binding.getRoot());
        // Index 8 depends on the array order above, so reordering the array breaks this cast.
        ActivityOnboardingBinding onboarding = (ActivityOnboardingBinding) bindings[8];
        // The included no-internet layout's binding root must be the same view that findViewById
        // returns for its include id.
        assertSame(onboarding.viewNoInternet.getRoot(), onboarding.getRoot().findViewById(R.id.viewNoInternet));
    }
}
