package com.yandex.metrica.q;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import b.m.c.n;
import b.m.c.y;

import com.yandex.metrica.uiaccessor.FragmentLifecycleCallback;

public class a_2 implements b_2 {
  public final a_3 a;
  public FragmentManager.k b;

  public a_2(a_3 listener) {
    this.a = listener;
  }

  @Override
  public void subscribe(Activity activity) {
    // Activities that are not of type n are ignored by both subscribe and unsubscribe.
    if (activity instanceof n) {
      // The callback is created once, bound to the first subscribed activity, and reused for later
      // ones.
      if (b == null)
        b = new FragmentLifecycleCallback(a, activity);
      ((n) activity).q().k0(b);

      FragmentManager thisFM = ((n) activity).q();
      thisFM.n.a.add(new y.a_2(b, true));
    }
  }

  @Override
  public void unsubscribe(Activity activity) {
    // Does nothing if subscribe never created the callback.
    if (activity instanceof n && b != null) {
      ((n) activity).q().k0(b);
    }
  }

  public interface a_3 {
    void fragmentAttached(Activity activity);
  }
}
