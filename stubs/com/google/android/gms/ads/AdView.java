// Stand-in for Google Mobile Ads' AdView (no ad service here): a view that loads nothing and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing; Google's AdView requests an ad and shows it.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * No ad is ever loaded, so the view takes no room in its parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
