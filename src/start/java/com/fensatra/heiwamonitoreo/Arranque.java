/*
 * Resolves the manifest's launcher activity for this package and starts it under Robolectric with
 * native graphics. It prints every visible non-empty text in the window's view tree, then lays the
 * decor view out at a fixed 1080×1920 size and draws it into a bitmap written as PNG. The text
 * dump runs before measuring, so it reflects the view state right after setup.
 */
package com.fensatra.heiwamonitoreo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Arranque de la app en esta máquina, bajo Robolectric (su anfitrión aquí), con los stand-ins de
 * stubs/: abre la actividad lanzadora del manifiesto, escribe los textos que muestra y guarda la
 * pantalla en target/arranque.png. Se corre con: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first activity matching MAIN plus LAUNCHER in this package; if the manifest
        // declares none, get(0) throws and the run fails here.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(lanzador, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity, so the
        // builder below gets a typed class.
        Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so the printed views are
        // the ones shown once the screen is fully open.
        Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();

        View raiz = activity.getWindow().getDecorView();
        System.out.println("HEIWA Monitoreo abierto en " + clase.getSimpleName() + ". Muestra:");
        imprimir(raiz);

        // The decor view has no size until it is measured and laid out. Without these two steps,
        // draw would paint into a zero-sized area and the PNG would come out empty.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
        Bitmap pantalla = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(pantalla));
        // The relative path resolves against the working directory, which is why the absolute path
        // is printed afterwards.
        File png = new File("target/arranque.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            pantalla.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla guardada en " + png.getAbsolutePath());
    }

    private static void imprimir(View view) {
        // Returning early for a hidden or gone view also skips its whole subtree, so children of a
        // hidden group are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses also match here, and their concrete class name
        // appears in the brackets. Disabled ones are marked as such.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView tv = (TextView) view;
            System.out.println("  [" + tv.getClass().getSimpleName() + (tv.isEnabled() ? "" : ", desactivado")
                    + "] " + tv.getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprimir(((ViewGroup) view).getChildAt(i));
        }
    }
}
