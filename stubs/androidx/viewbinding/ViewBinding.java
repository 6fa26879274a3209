// Stand-in for androidx.viewbinding's ViewBinding, which no registry here serves: the one member
// that the app's binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout's views, whose outermost view is its root. */
public interface ViewBinding {

    @NonNull
    View getRoot();
}
