package com.fensatra.heiwamonitoreo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.fensatra.heiwamonitoreo.activity.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void elLanzadorMuestraLaIntroduccionYPideAceptarLosTerminos() {
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewIntro).getVisibility());
        Button siguiente = activity.findViewById(R.id.btnIntroSiguiente);
        assertFalse(siguiente.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cbTerms)).setChecked(true);
        assertTrue(siguiente.isEnabled());
    }
}
