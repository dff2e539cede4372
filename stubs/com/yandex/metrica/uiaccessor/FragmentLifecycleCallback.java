// Stand-in for com.yandex.metrica.uiaccessor.FragmentLifecycleCallback of the AppMetrica SDK (not
// served here): the androidx fragment callback that com.yandex.metrica.q.FragmentLifecycleSubscriber
// registers; it tells the listener, with the activity it was made for, whenever a fragment is
// attached.
package com.yandex.metrica.uiaccessor;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yandex.metrica.q.FragmentLifecycleSubscriber;

public class FragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {
    private final FragmentLifecycleSubscriber.FragmentAttachedListener listener;
    private final Activity activity;

    public FragmentLifecycleCallback(FragmentLifecycleSubscriber.FragmentAttachedListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        listener.fragmentAttached(activity);
    }
}
