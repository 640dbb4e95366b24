package com.fensatra.heiwamonitoreo.managers;

import android.content.Context;

/**
 * Guarda el contexto de la aplicación para las clases que no reciben uno (los stores,
 * EventLogManager, NotificationsUtils). MonitoreoApp lo fija al arrancar el proceso.
 */
public class ResourceManager {

    private static volatile ResourceManager instance;

    private Context context;

    private ResourceManager() {}

    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) instance = new ResourceManager();
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
