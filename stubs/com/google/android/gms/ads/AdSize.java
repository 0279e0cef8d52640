// Stand-in for Google Mobile Ads' AdSize (no ad service here): AdView shows no ad, so a size carries nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Ignores context and width; Google's gives a size whose width follows the one passed.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
