// Stand-in for com.google.android.gms.ads.AdLoadCallback of the Google Mobile Ads SDK (not served
// here): base of InterstitialAdLoadCallback and AppOpenAd.AppOpenAdLoadCallback, no-ops by default.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
