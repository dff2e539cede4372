package com.yandex.metrica.q;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yandex.metrica.uiaccessor.FragmentLifecycleCallback;

public class a_2 implements b_2 {
  public final a_3 a;
  public FragmentManager.FragmentLifecycleCallbacks b;

  public a_2(a_3 listener) {
    this.a = listener;
  }

  @Override
  public void subscribe(Activity activity) {
    // Activities that are not FragmentActivity are ignored by both subscribe and unsubscribe.
    if (activity instanceof FragmentActivity) {
      // The callback is created once, bound to the first subscribed activity, and reused for later
      // ones.
      if (b == null)
        b = new FragmentLifecycleCallback(a, activity);
      ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(b);

      FragmentManager thisFM = ((FragmentActivity) activity).getSupportFragmentManager();
      thisFM.registerFragmentLifecycleCallbacks(b, true);
    }
  }

  @Override
  public void unsubscribe(Activity activity) {
    // Does nothing if subscribe never created the callback.
    if (activity instanceof FragmentActivity && b != null) {
      ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(b);
    }
  }

  public interface a_3 {
    void fragmentAttached(Activity activity);
  }
}
