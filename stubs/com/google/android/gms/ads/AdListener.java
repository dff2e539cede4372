// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (not served
// here): the abstract class with the callbacks this project overrides, all no-ops by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
