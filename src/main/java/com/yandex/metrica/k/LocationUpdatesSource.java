/*
 * Declares starting and stopping updates for an a_2.b_2 listener, and refreshing the last known
 * location.
 */
package com.yandex.metrica.k;

public interface LocationUpdatesSource {

    void startLocationUpdates(a_2.b_2 listener);

    void stopLocationUpdates();

    void updateLastKnownLocation();

}
