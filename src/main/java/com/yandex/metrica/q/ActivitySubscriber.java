/*
 * Contract for attaching to an activity and later detaching from it.
 */
package com.yandex.metrica.q;

import android.app.Activity;

public interface ActivitySubscriber {
  void subscribe(Activity activity);

  void unsubscribe(Activity activity);
}
