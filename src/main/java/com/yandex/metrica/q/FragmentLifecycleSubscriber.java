/*
 * Attaches a single FragmentLifecycleCallback to the support fragment manager of each subscribed
 * FragmentActivity, so the listener hears about fragment events. The callback is built on the
 * first subscribe, with that first activity and the listener, and is then reused for later
 * activities. unsubscribe removes it only if one was ever built.
 */
package com.yandex.metrica.q;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yandex.metrica.uiaccessor.FragmentLifecycleCallback;

public class FragmentLifecycleSubscriber implements ActivitySubscriber {
  public final FragmentAttachedListener listener;
  public FragmentManager.FragmentLifecycleCallbacks callback;

  public FragmentLifecycleSubscriber(FragmentAttachedListener listener) {
    this.listener = listener;
  }

  @Override
  public void subscribe(Activity activity) {
    // Activities that are not FragmentActivity are ignored by both subscribe and unsubscribe.
    if (activity instanceof FragmentActivity) {
      // Unregistering before registering stops a repeated subscribe of the same activity from
      // adding the callback twice.
      if (callback == null)
        callback = new FragmentLifecycleCallback(listener, activity);
      ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callback);

      FragmentManager thisFM = ((FragmentActivity) activity).getSupportFragmentManager();
      // The true argument also reports fragments held by child fragment managers.
      thisFM.registerFragmentLifecycleCallbacks(callback, true);
    }
  }

  @Override
  public void unsubscribe(Activity activity) {
    if (activity instanceof FragmentActivity && callback != null) {
      ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callback);
    }
  }

  public interface FragmentAttachedListener {
    void fragmentAttached(Activity activity);
  }
}
