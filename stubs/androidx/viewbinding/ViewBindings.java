// Stand-in for androidx.viewbinding's ViewBindings, which no registry here serves: the one lookup
// that the app's binding classes call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/** Looks views up for the binding classes. */
public final class ViewBindings {

    private ViewBindings() {}

    /** The first view with {@code id} below one of the root's children; the root itself is not matched. */
    @Nullable
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
