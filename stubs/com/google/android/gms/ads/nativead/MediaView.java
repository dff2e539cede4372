// Stand-in for com.google.android.gms.ads.nativead.MediaView of the Google Mobile Ads SDK (not
// served here): an empty FrameLayout placed in the native ad layouts (inflated from XML).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
