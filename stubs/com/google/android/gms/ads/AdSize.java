// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (not served here):
// only the two sizes this project names. The stand-in AdView shows no ad, so a size holds nothing.
package com.google.android.gms.ads;

public final class AdSize {
    /** 320x50 dp. */
    public static final AdSize BANNER = new AdSize();
    /** 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
