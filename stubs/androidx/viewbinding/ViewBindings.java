/*
 * Stand-in for androidx.viewbinding's ViewBindings (artifact androidx.databinding:viewbinding, served only
 * by Google's Maven repository, which is out of reach here): the lookup that generated view-binding classes
 * (PermissionX's default dialog) use to find a view by id below the root of their layout.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {

    private ViewBindings() {
    }

    /** The first view with this id inside one of rootView's children, or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
