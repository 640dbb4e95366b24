/*
 * Switches the activity window between immersive full screen and normal display. It sets system UI
 * flags on the decor view and layout flags on the window, then writes the edited layout parameters
 * back with setAttributes so they take effect.
 */
package com.fensatra.heiwamonitoreo.base;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected void changeFullScreen(boolean fullScreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();

        if (fullScreen) {
            // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them
            // briefly before they hide again, and LAYOUT_STABLE keeps content insets from jumping
            // as the bars come and go.
            int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(flags);

            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            // layoutInDisplayCutoutMode exists only from API 28, so older devices keep just the
            // flags above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this one call clears every flag set on the
            // full-screen path.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Undoes the cutout mode and the setFlags call made when entering full screen.
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
        // Needed to apply the FLAG_FULLSCREEN and cutout-mode edits made on attrs.
        window.setAttributes(attrs);
    }
}
