// Stand-in for com.google.android.gms.ads.mediation.MediationExtrasReceiver of the Google Mobile Ads
// SDK (not served here): the marker type of adapter classes, so AdRequest.Builder
// .addNetworkExtrasBundle type-checks as in the real SDK.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
