// Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK (not served
// here). The stand-in's loads only ever report the no-fill error made by NoFill.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
