// Stand-in for androidx.fragment (AAR only): the platform's Fragment with the require* helpers.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;

/**
 * Unlike androidx, this class extends the platform android.app.Fragment, so platform fragment
 * managers host it.
 */
public class Fragment extends android.app.Fragment {
    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
