/*
 * Walks a first-run user through an intro page with a terms checkbox, a welcome page, a pairing
 * page, one page per permission or device setting still missing, and a completion page. All pages
 * are views in one layout, and showPage switches which one is visible. buildActiveSteps decides
 * once per creation which steps exist, and a permission page maps to its step as page minus
 * PAGE_PERMS_START, so the completion page index depends on how many steps were found. Runtime
 * permission dialogs advance through onRequestPermissionsResult, while system settings screens set
 * awaitingSettingsResult so the next onResume advances one page. completeOnboarding rechecks the
 * verifiable steps, checks connectivity on a background thread, and stores a flag that makes later
 * launches go straight to MainActivity2.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.managers.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import xyz.kumaraswamy.autostart.Autostart;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Preference file and key for the completion flag, written by completeOnboarding and read at
     * the start of onCreate; package-private, so other classes in this package can also use them.
     */
    static final String PREFS_NAME   = "onboarding_prefs";
    static final String KEY_COMPLETE = "onboarding_complete";

    /**
     * Request codes for requestPermissions; onRequestPermissionsResult only treats RC_LOCATION
     * specially, and any other code simply advances one page.
     */
    private static final int RC_LOCATION            = 1001;
    private static final int RC_BLUETOOTH           = 1002;
    private static final int RC_NOTIFICATIONS       = 1003;
    private static final int RC_BACKGROUND_LOCATION = 1004;

    /**
     * Step identifiers stored in activeSteps; the order in which buildActiveSteps adds them, not
     * these values, decides the order of the permission pages.
     */
    private static final int TYPE_LOCATION              = 0;
    private static final int TYPE_BLUETOOTH             = 1;
    private static final int TYPE_NOTIFICATIONS         = 2;
    private static final int TYPE_BATTERY               = 3;
    private static final int TYPE_OVERLAY               = 4;
    private static final int TYPE_AUTORUN               = 5;
    private static final int TYPE_MIUI_PERMS            = 6;
    private static final int TYPE_OPPO_PERMS            = 7;

    /**
     * Fixed pages before the permission pages; with three active steps, pages 3, 4 and 5 show
     * steps 0 to 2 and page 6 is completion.
     */
    private static final int PAGE_INTRO      = 0;
    private static final int PAGE_WELCOME    = 1;
    private static final int PAGE_PAIRING    = 2;
    private static final int PAGE_PERMS_START = 3; // PAGE_PERMS_START + stepIndex

    /**
     * Built once per creation by buildActiveSteps and read by showPage, onGrantClicked, updateDots
     * and completeOnboarding; its size fixes the completion page index.
     */
    private List<Integer> activeSteps;
    private int           currentPage          = PAGE_INTRO;
    /**
     * Set just before a system settings screen is launched, because those screens send no result
     * back; the next onResume clears it and advances. It is also saved and restored across
     * recreation.
     */
    private boolean       awaitingSettingsResult = false;

    private View         viewIntro;
    private View         viewWelcome;
    private View         viewPairing;
    private View         viewPermission;
    private View         viewCompletion;
    private View         viewNoInternet;
    private LinearLayout llHeader;
    private TextView     btnExit;
    private TextView     tvIcon;
    private TextView     tvStepLabel;
    private TextView     tvTitle;
    private TextView     tvDescription;
    private Button       btnGrant;
    private LinearLayout llDots;
    private CheckBox     cbTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored completion flag sends the user straight to MainActivity2 with no transition
        // animation. finish keeps back navigation from returning here, and return skips view setup
        // for a layout that was never inflated.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_COMPLETE, false)) {
            startActivity(new Intent(this, MainActivity2.class));
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        setContentView(R.layout.activity_onboarding);

        androidx.core.view.WindowInsetsControllerCompat controllerCompat =
                new androidx.core.view.WindowInsetsControllerCompat(
                        getWindow(), getWindow().getDecorView());
        controllerCompat.setAppearanceLightStatusBars(true);

        View rootOnboarding = findViewById(R.id.rootOnboarding);
        // Pads only the top of the root by the status bar height and keeps the existing side and
        // bottom padding, so the header is not drawn under the status bar.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(rootOnboarding, (v, insets) -> {
            androidx.core.graphics.Insets statusBar = insets.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.statusBars());
            v.setPadding(v.getPaddingLeft(), statusBar.top,
                    v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });

        llHeader  = findViewById(R.id.llHeader);
        btnExit   = findViewById(R.id.btnExit);
        viewIntro      = findViewById(R.id.viewIntro);
        viewWelcome    = findViewById(R.id.viewWelcome);
        viewPairing    = findViewById(R.id.viewPairing);
        viewPermission = findViewById(R.id.viewPermission);
        viewCompletion = findViewById(R.id.viewCompletion);
        viewNoInternet = findViewById(R.id.viewNoInternet);

        TextView tvLegalIntro = findViewById(R.id.tvLegalIntro);
        // Html.fromHtml turns the anchor into a link span, and the LinkMovementMethod set below is
        // what makes that span respond to taps.
        tvLegalIntro.setText(Html.fromHtml(
                "Al continuar, aceptas nuestros Términos y condiciones y nuestro Aviso de " +
                "privacidad: <a href=\"https://vehicle-app.example/aviso-privacidad.html\">" +
                "www.vehicle-app.example</a>"));
        tvLegalIntro.setMovementMethod(
                android.text.method.LinkMovementMethod.getInstance());

        cbTerms = findViewById(R.id.cbTerms);
        Button btnIntroSiguiente = findViewById(R.id.btnIntroSiguiente);
        // The intro's next button follows the checkbox: enabled and fully opaque only while it is
        // checked, otherwise disabled at 40% alpha. The state before the first change comes from
        // the layout, because this listener only fires on changes.
        cbTerms.setOnCheckedChangeListener((b, checked) -> {
            btnIntroSiguiente.setEnabled(checked);
            btnIntroSiguiente.setAlpha(checked ? 1f : 0.4f);
        });

        tvIcon        = findViewById(R.id.tvIcon);
        tvStepLabel   = findViewById(R.id.tvStepLabel);
        tvTitle       = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        btnGrant      = findViewById(R.id.btnGrant);
        llDots        = findViewById(R.id.llDots);

        btnExit.setOnClickListener(v -> showExitDialog());
        // The pairing page's button goes to PAGE_PERMS_START; with no active steps that index
        // equals the completion page, so completion shows directly.
        findViewById(R.id.btnIntroSiguiente).setOnClickListener(v -> showPage(PAGE_WELCOME));
        findViewById(R.id.btnComenzamos).setOnClickListener(v -> showPage(PAGE_PAIRING));
        findViewById(R.id.btnSiguiente).setOnClickListener(v -> showPage(PAGE_PERMS_START));
        btnGrant.setOnClickListener(v -> onGrantClicked());
        findViewById(R.id.btnFinalizar).setOnClickListener(v -> completeOnboarding());
        // Retry hides the no-internet overlay and runs the whole completion path again, including
        // the permission recheck.
        findViewById(R.id.btnReintentarInternet).setOnClickListener(v -> {
            viewNoInternet.setVisibility(View.GONE);
            completeOnboarding();
        });

        // Must run before any showPage call, since completionPage reads the size of this list.
        activeSteps = buildActiveSteps();

        // If a settings screen was open when state was saved, the restored page is advanced here
        // instead of in onResume. The flag is cleared first so onResume does not advance a second
        // time.
        if (savedInstanceState != null) {
            currentPage            = savedInstanceState.getInt("page", PAGE_INTRO);
            awaitingSettingsResult = savedInstanceState.getBoolean("awaiting", false);
            if (awaitingSettingsResult) {
                awaitingSettingsResult = false;
                advancePage();
            } else {
                showPage(currentPage);
            }
        } else {
            showPage(PAGE_INTRO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("page", currentPage);
        outState.putBoolean("awaiting", awaitingSettingsResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Advances on any return to the foreground while waiting, whether or not the setting was
        // changed; unsatisfied steps are caught later by completeOnboarding's recheck.
        if (awaitingSettingsResult) {
            awaitingSettingsResult = false;
            advancePage();
        }
    }

    @Override
    public void onBackPressed() {
        if (awaitingSettingsResult) {
            // Se espera el resultado de una pantalla de Settings:
            // comportamiento estándar del sistema.
            super.onBackPressed();
            return;
        }
        navigateBack();
    }

    /**
     * From the intro, back asks whether to exit. Otherwise it goes one page back, so the first
     * permission page (3) returns to pairing (2) and the completion page returns to the last step.
     */
    private void navigateBack() {
        if (currentPage <= PAGE_INTRO) {
            showExitDialog();
            return;
        }
        showPage(currentPage - 1);
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. "NO" calls finishAffinity,
     * which closes this activity and those below it in the task, and "SÍ" requests fine and coarse
     * location under RC_LOCATION.
     */
    private void showLocationConsentDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("En caso de emergencia mecánica la aplicación requiere que Usted habilite el permiso de Ubicación. Este permiso es obligatorio para continuar. ¿Está de acuerdo?")
                .setPositiveButton("SÍ", (d, w) ->
                        ActivityCompat.requestPermissions(this,
                                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION },
                                RC_LOCATION))
                .setNegativeButton("NO", (d, w) -> finishAffinity())
                .create();
        dialog.show();
        // Button colours are set after show(), because AlertDialog creates its buttons only when
        // the dialog is shown.
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    /**
     * "Salir" moves the whole task to the background rather than finishing it, so the current page
     * is kept; "Continuar" has no listener and only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("¿Salir de la instalación?")
                .setMessage("La aplicación puede no funcionar correctamente sin completar la configuración.")
                .setPositiveButton("Salir", (d, w) -> moveTaskToBack(true))
                .setNegativeButton("Continuar", null)
                .create();
        dialog.show();
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    /**
     * Shows only the view for the given page. On completion the exit button becomes INVISIBLE,
     * which keeps its space in the header.
     */
    private void showPage(int page) {
        currentPage = page;

        int completionPage   = completionPage();
        boolean isCompletion = (page == completionPage);
        // A page is a permission page from PAGE_PERMS_START up to, but not including, the
        // completion page; with two steps, pages 3 and 4 are permission pages and 5 is completion.
        boolean isPerms      = page >= PAGE_PERMS_START && !isCompletion;

        viewIntro.setVisibility(page == PAGE_INTRO      ? View.VISIBLE : View.GONE);
        viewWelcome.setVisibility(page == PAGE_WELCOME  ? View.VISIBLE : View.GONE);
        viewPairing.setVisibility(page == PAGE_PAIRING  ? View.VISIBLE : View.GONE);
        viewPermission.setVisibility(isPerms            ? View.VISIBLE : View.GONE);
        viewCompletion.setVisibility(isCompletion       ? View.VISIBLE : View.GONE);
        btnExit.setVisibility(isCompletion              ? View.INVISIBLE : View.VISIBLE);

        // The no-internet overlay is not changed here; only completeOnboarding and the retry
        // button set its visibility.
        if (isPerms) updatePermissionScreen(page - PAGE_PERMS_START);
    }

    private int completionPage() {
        return PAGE_PERMS_START + activeSteps.size();
    }

    private void updatePermissionScreen(int stepIndex) {
        // An index past the last step redirects to the completion page instead of reading beyond
        // the list.
        if (stepIndex >= activeSteps.size()) {
            showPage(completionPage());
            return;
        }

        int type = activeSteps.get(stepIndex);
        // The label counts from 1, so stepIndex 0 out of 4 steps reads "Paso 1 de 4".
        tvStepLabel.setText("Paso " + (stepIndex + 1) + " de " + activeSteps.size());
        updateDots(stepIndex);

        switch (type) {
            case TYPE_LOCATION:
                tvIcon.setText("\uD83D\uDCCD");
                tvTitle.setText("Ubicación");
                tvDescription.setText(Html.fromHtml("Deberá seleccionar primero \"Mientras la app esté en uso\" y luego \"Permitir siempre\".<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Abrir configuración de ubicación");
                break;

            case TYPE_BLUETOOTH:
                tvIcon.setText("\uD83D\uDD35");
                tvTitle.setText("Bluetooth");
                tvDescription.setText(Html.fromHtml("En la pantalla emergente seleccione PERMITIR.<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Conceder permiso de Bluetooth");
                break;

            case TYPE_NOTIFICATIONS:
                tvIcon.setText("\uD83D\uDD14");
                tvTitle.setText("Notificaciones");
                tvDescription.setText(Html.fromHtml("Necesarias para recibir alertas sobre el estado del vehículo en tiempo real.<br><br>En la pantalla emergente seleccione PERMITIR.<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Conceder permiso de notificaciones");
                break;

            case TYPE_BATTERY:
                tvIcon.setText("\uD83D\uDD0B");
                tvTitle.setText("Optimización de batería");
                tvDescription.setText(Html.fromHtml("Deberá seleccionar \"Sin restricciones\".<br><br>Puede aparecer una pantalla donde se pregunta acerca de la operación de la aplicación en segundo plano; deberá elegir de una lista, HEIWA, y luego habilitar el permiso.<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Abrir configuración de batería");
                break;

            case TYPE_OVERLAY:
                tvIcon.setText("\uD83D\uDCF1");
                tvTitle.setText("Mostrar sobre otras aplicaciones");
                tvDescription.setText(Html.fromHtml("De la lista de aplicaciones deberá seleccionar HEIWA y habilitar el permiso.<br><br>Puede aparecer la opción \"Autoencendido en segundo plano\" o \"Abrir de forma predeterminada\"; de la lista de aplicaciones deberá seleccionar HEIWA y luego habilitar el permiso.<br><br>Finalice la instalación tocando <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Ir a configuración");
                break;

            case TYPE_AUTORUN:
                tvIcon.setText("⚙\uFE0F");
                tvTitle.setText("Encendido automático");
                tvDescription.setText(Html.fromHtml("Para que HEIWA funcione en segundo plano de forma continua, necesita permiso de inicio automático.<br><br>En la pantalla siguiente busque HEIWA en la lista y habilite el permiso.<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Ir a configuración");
                break;

            case TYPE_MIUI_PERMS:
                tvIcon.setText("\uD83D\uDD27");
                tvTitle.setText("Permisos adicionales del sistema");
                tvDescription.setText(Html.fromHtml("Para funcionar correctamente HEIWA necesita tres permisos especiales del sistema.<br><br>En la pantalla siguiente deberá activar:<br><br>• Acceso directo en la pantalla de inicio<br>• Mostrar en pantalla de bloqueo<br>• Mostrar ventanas emergentes mientras se ejecuta en segundo plano<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Ir a configuración");
                break;

            case TYPE_OPPO_PERMS:
                tvIcon.setText("\uD83D\uDD27");
                tvTitle.setText("Permiso adicional del sistema");
                tvDescription.setText(Html.fromHtml("Para que las alertas abran HEIWA automáticamente aunque la app esté cerrada, este teléfono necesita un permiso adicional.<br><br>En la pantalla de información de la app, busque en \"Permisos\" o en \"Batería\" la opción \"Iniciar en segundo plano\" o \"Mostrar ventana emergente mientras se ejecuta en segundo plano\" y actívela.<br><br>Regrese al instalador con <big><b>←</b></big> (ubicada en el extremo superior izquierdo de su pantalla)."));
                btnGrant.setText("Abrir información de la app");
                break;
        }

        // If the step is already satisfied, the button reads "Siguiente", and onGrantClicked then
        // only advances.
        if (isPermissionAlreadyGranted(type)) {
            btnGrant.setText("Siguiente");
        }
    }

    /**
     * Permissions that do not apply on the running API level count as granted. TYPE_MIUI_PERMS and
     * TYPE_OPPO_PERMS have no check and always return false, so their pages always offer the
     * settings button.
     */
    private boolean isPermissionAlreadyGranted(int type) {
        switch (type) {
            case TYPE_LOCATION:
                // Only fine location decides this step; the background location requested
                // afterwards is not checked here.
                return ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            case TYPE_BLUETOOTH:
                // Bluetooth scan and connect are runtime permissions from API 31 (S) onward; the
                // step needs both of them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                           ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                }
                return true;
            case TYPE_NOTIFICATIONS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    return ContextCompat.checkSelfPermission(this,
                            Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
                return true;
            case TYPE_BATTERY:
                // Battery optimisation exemptions and overlay permission exist from API 23 (M);
                // below that, both steps count as satisfied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    return pm.isIgnoringBatteryOptimizations(getPackageName());
                }
                return true;
            case TYPE_OVERLAY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    return Settings.canDrawOverlays(this);
                return true;
            case TYPE_AUTORUN:
                return isAutorunEnabled();
            case TYPE_MIUI_PERMS:
                return false;
            case TYPE_OPPO_PERMS:
                return false;
            default:
                return false;
        }
    }

    /**
     * Moves one page forward with no check; when the next index is the completion page, showPage
     * displays the completion view.
     */
    private void advancePage() {
        showPage(currentPage + 1);
    }

    private void onGrantClicked() {
        // Ignores clicks outside the permission pages, which also keeps the activeSteps.get below
        // within range.
        if (currentPage < PAGE_PERMS_START || currentPage >= completionPage()) return;

        int type = activeSteps.get(currentPage - PAGE_PERMS_START);

        if (isPermissionAlreadyGranted(type)) {
            advancePage();
            return;
        }

        // Runtime permission steps advance from onRequestPermissionsResult. Settings steps set the
        // waiting flag before startActivity so that onResume advances on return, and steps that do
        // not apply on this API level advance immediately.
        switch (type) {
            case TYPE_LOCATION:
                showLocationConsentDialog();
                break;

            case TYPE_BLUETOOTH:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{ Manifest.permission.BLUETOOTH_SCAN,
                                          Manifest.permission.BLUETOOTH_CONNECT },
                            RC_BLUETOOTH);
                } else {
                    advancePage();
                }
                break;

            case TYPE_NOTIFICATIONS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            RC_NOTIFICATIONS);
                } else {
                    advancePage();
                }
                break;

            case TYPE_BATTERY:
                awaitingSettingsResult = true;
                Intent batteryIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package URI makes the system prompt ask about this app only.
                batteryIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(batteryIntent);
                break;

            case TYPE_OVERLAY:
                awaitingSettingsResult = true;
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
                break;

            case TYPE_AUTORUN: {
                // A null intent means no autostart screen is known for this manufacturer, so the
                // step is skipped.
                Intent autorunIntent = getAutorunIntent();
                if (autorunIntent != null) {
                    awaitingSettingsResult = true;
                    // An explicit component that is not installed makes startActivity throw. The
                    // flag is reset so onResume does not advance, and the step is skipped
                    // directly.
                    try {
                        startActivity(autorunIntent);
                    } catch (Exception ignored) {
                        awaitingSettingsResult = false;
                        advancePage();
                    }
                } else {
                    advancePage();
                }
                break;
            }

            case TYPE_MIUI_PERMS:
                awaitingSettingsResult = true;
                try {
                    // getMiuiPermsIntent already falls back to the app details screen, so this
                    // catch covers only a failure to open whichever screen it returns.
                    startActivity(getMiuiPermsIntent());
                } catch (Exception ignored) {
                    awaitingSettingsResult = false;
                    advancePage();
                }
                break;

            case TYPE_OPPO_PERMS:
                awaitingSettingsResult = true;
                try {
                    startActivity(getOppoPermsIntent());
                } catch (Exception ignored) {
                    awaitingSettingsResult = false;
                    advancePage();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After the foreground location result, API 29 (Q) and later ask for background location
        // as a separate request, whatever the first answer was. return prevents a second advance,
        // and the RC_BACKGROUND_LOCATION result later advances through the line below.
        if (requestCode == RC_LOCATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        RC_BACKGROUND_LOCATION);
                return;
            }
        }

        // Grants and denials alike advance here; a step left unsatisfied is caught by
        // completeOnboarding.
        advancePage();
    }

    /**
     * Rebuilds the indicator on every step: one dot per active step, the current one 20dp wide and
     * the others 8dp, all 8dp tall with 4dp side margins. At density 2.0 that gives 40px or 16px
     * widths and 8px margins, and a radius of half the height makes round dots and a pill-shaped
     * current dot.
     */
    private void updateDots(int current) {
        llDots.removeAllViews();
        float dp      = getResources().getDisplayMetrics().density;
        int smallSize = (int) (8  * dp);
        int largeSize = (int) (20 * dp);
        int margin    = (int) (4  * dp);

        for (int i = 0; i < activeSteps.size(); i++) {
            View dot = new View(this);
            boolean active = (i == current);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(active ? largeSize : smallSize, smallSize);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(smallSize / 2f);
            shape.setColor(active
                    ? ContextCompat.getColor(this, R.color.colorPrimary)
                    : Color.parseColor("#BDBDBD"));
            dot.setBackground(shape);
            llDots.addView(dot);
        }
    }

    /**
     * Adds a step only when it applies to this API level or device and is not yet satisfied, in
     * this order: location, Bluetooth, notifications, battery, overlay, autorun, TYPE_MIUI_PERMS,
     * TYPE_OPPO_PERMS. An empty list makes pairing lead straight to completion.
     */
    private List<Integer> buildActiveSteps() {
        List<Integer> steps = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            steps.add(TYPE_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean scanGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            boolean connectGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            if (!scanGranted || !connectGranted) {
                steps.add(TYPE_BLUETOOTH);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            steps.add(TYPE_NOTIFICATIONS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                steps.add(TYPE_BATTERY);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(this)) {
            steps.add(TYPE_OVERLAY);
        }

        // Autorun needs a resolvable settings activity and a state not reported as enabled.
        // isAutorunEnabled returns false for every manufacturer but one, so on the others the step
        // is added whenever the screen resolves.
        if (hasAutorunSettings() && !isAutorunEnabled()) {
            steps.add(TYPE_AUTORUN);
        }

        // Added only when the editor activity resolves, so through this path getMiuiPermsIntent
        // returns the editor rather than its fallback.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && hasMiuiPermsScreen()) {
            steps.add(TYPE_MIUI_PERMS);
        }

        // Added on every device of these manufacturers, because nothing can verify it;
        // completeOnboarding skips it when rechecking.
        if (isOppoFamily()) {
            steps.add(TYPE_OPPO_PERMS);
        }

        return steps;
    }

    /**
     * Maps the lower-cased manufacturer to a fixed explicit component and returns null for any
     * other manufacturer. hasAutorunSettings checks in advance that the component resolves.
     */
    private Intent getAutorunIntent() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();
        if (manufacturer.equals("xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (manufacturer.equals("oppo")) {
            intent.setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if (manufacturer.equals("vivo")) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        } else if (manufacturer.equals("letv")) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity"));
        } else if (manufacturer.equals("honor")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        } else {
            return null;
        }
        return intent;
    }

    /**
     * True only when at least one activity matches the autorun intent under MATCH_DEFAULT_ONLY.
     */
    private boolean hasAutorunSettings() {
        Intent intent = getAutorunIntent();
        if (intent == null) return false;
        return !getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Returns the permission editor intent, carrying this package name as an extra, when it
     * resolves; if it does not resolve or building it throws, returns the system app details
     * screen instead.
     */
    private Intent getMiuiPermsIntent() {
        try {
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            i.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            i.putExtra("extra_pkgname", getPackageName());
            if (!getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty())
                return i;
        } catch (Exception ignored) {}
        // Fallback: pantalla de información de la app del sistema
        Intent fallback = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        fallback.setData(Uri.parse("package:" + getPackageName()));
        return fallback;
    }

    /**
     * Runs the same resolve check as getMiuiPermsIntent but without a fallback; any exception
     * counts as the screen being absent.
     */
    private boolean hasMiuiPermsScreen() {
        try {
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            i.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            i.putExtra("extra_pkgname", getPackageName());
            return !getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception ignored) {}
        return false;
    }

    private boolean isOppoFamily() {
        String m = Build.MANUFACTURER.toLowerCase();
        return m.equals("oppo") || m.equals("realme");
    }

    private Intent getOppoPermsIntent() {
        // Pantalla de información de la app del sistema
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.parse("package:" + getPackageName()));
        return i;
    }

    /**
     * Queries the Autostart library only for one manufacturer, where any state other than DISABLED
     * counts as enabled. A failing query also counts as enabled, so the step is neither added nor
     * blocks completion; other manufacturers always get false.
     */
    private boolean isAutorunEnabled() {
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            try {
                Autostart autostart = new Autostart(this);
                return autostart.getAutoStartState() != Autostart.State.DISABLED;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    private void completeOnboarding() {
        // Verificar si permisos necesarios siguen pendientes.
        for (int i = 0; i < activeSteps.size(); i++) {
            int type = activeSteps.get(i);
            if (type == TYPE_MIUI_PERMS || type == TYPE_OPPO_PERMS) continue; // no se pueden verificar
            // Sends the user back to the first unsatisfied verifiable step in list order; if step
            // index 1 is still missing, page 4 is shown.
            if (!isPermissionAlreadyGranted(type)) {
                showPage(PAGE_PERMS_START + i);
                return;
            }
        }

        // The connectivity check runs off the main thread, and its result is applied on the UI
        // thread. Offline shows the overlay, whose retry button repeats this method. Online stores
        // the flag with apply, an asynchronous write, then opens MainActivity2 and finishes.
        new Thread(() -> {
            boolean online = NetworkManager.getInstance().isOnline(getApplicationContext());
            runOnUiThread(() -> {
                if (!online) {
                    viewNoInternet.setVisibility(View.VISIBLE);
                    return;
                }
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                        .edit().putBoolean(KEY_COMPLETE, true).apply();
                startActivity(new Intent(this, MainActivity2.class));
                finish();
            });
        }).start();
    }
}
