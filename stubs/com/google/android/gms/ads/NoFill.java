// Stand-in helper, not a class of the real Google Mobile Ads SDK. No ad service is rebuilt here:
// every ad request of the stand-in SDK is answered by this class with a no-fill failure (code 3,
// "No fill.", as AdRequest.ERROR_CODE_NO_FILL), delivered later on the main thread like the real
// SDK's callbacks, so the project's fallback paths run. No ad content is made up.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class NoFill {
    private static final String TAG = "Ads";

    private NoFill() {
    }

    /** Receives the no-fill failure of one request. */
    public interface Callback {
        void onNoFill(LoadAdError error);
    }

    /** Answers the request for adUnitId: posts the failure to the main looper. */
    public static void report(final String adUnitId, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "no ad service: no fill for ad unit " + adUnitId);
                callback.onNoFill(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
