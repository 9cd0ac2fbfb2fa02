/*
 * Stand-in for androidx.viewbinding's ViewBinding (artifact androidx.databinding:viewbinding, served only
 * by Google's Maven repository, which is out of reach here): the type that generated view-binding classes
 * implement. PermissionX's default permission dialog is built from such classes.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
