/*
 * Stand-in for androidx.viewbinding:viewbinding, which is not served here: the lookup the binding
 * classes call.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {

    private ViewBindings() {}

    /** Busca la vista con ese id entre los descendientes de rootView, sin contar a rootView. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup grupo = (ViewGroup) rootView;
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View encontrada = grupo.getChildAt(i).findViewById(id);
            if (encontrada != null) return (T) encontrada;
        }
        return null;
    }
}
