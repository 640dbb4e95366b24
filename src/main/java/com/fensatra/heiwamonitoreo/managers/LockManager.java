package com.fensatra.heiwamonitoreo.managers;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.fensatra.heiwamonitoreo.utils.LogUtils;

/**
 * Pide al sistema que quite el bloqueo de pantalla para mostrar una alerta.
 */
public class LockManager {

    private static final String TAG = LockManager.class.getSimpleName();

    private static volatile LockManager instance;

    private LockManager() {}

    public static LockManager getInstance() {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) instance = new LockManager();
            }
        }
        return instance;
    }

    public void unlock(Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {});
            LogUtils.d(TAG, "Desbloqueo solicitado");
        }
    }
}
