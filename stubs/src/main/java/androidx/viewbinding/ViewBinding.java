/*
 * Stand-in for androidx.viewbinding:viewbinding, which is not served here: the one member the
 * binding classes in databinding/ implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
