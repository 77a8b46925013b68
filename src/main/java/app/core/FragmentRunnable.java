/*
 * Runnable that calls dispatch on its callback when run; the stored fragment is kept in a field
 * but run does not read it.
 */
package app.core;

import androidx.fragment.app.Fragment;

public class FragmentRunnable implements Runnable {
    public final Fragment fragment;
    public final FragmentCallback callback;

    public FragmentRunnable(Fragment fragment, FragmentCallback fragmentCallback) {
        this.fragment = fragment;
        this.callback = fragmentCallback;
    }

    @Override
    public void run() {
        this.callback.dispatch();
    }
}
