// Stand-in for com.google.android.gms.ads.AdError of the Google Mobile Ads SDK (not served here).
// Only the members this project calls: the constructor used by the stand-in's loads, getMessage()
// and a log-friendly toString().
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{\"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\"}";
    }
}
