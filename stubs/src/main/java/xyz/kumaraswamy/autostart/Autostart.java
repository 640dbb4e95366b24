/*
 * Plain stand-in for the MIUI autostart reader (xyz.kumaraswamy:autostart, not served). It reads
 * no MIUI setting, since there is no MIUI here, and always answers NO_INFO.
 */
package xyz.kumaraswamy.autostart;

import android.content.Context;

public class Autostart {

    public enum State { ENABLED, DISABLED, NO_INFO }

    public Autostart(Context context) {}

    public State getAutoStartState() {
        return State.NO_INFO;
    }
}
