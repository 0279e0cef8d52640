/*
 * Shared screen base built on MvpActivity. onCreate inflates the layout a subclass names in
 * getLayoutResId, then installs the toolbar with an up button that finishes the screen. It also
 * offers helpers that subclasses and BasePresenter call. These are a loading dialog tracked by
 * fragment tag, an adaptive banner ad sized to the screen width, and an interstitial ad that
 * starts loading as soon as it is created.
 */
package com.valtavo.code.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.fotiaoqiang.android.vpn.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valtavo.android.code.mvp.MvpActivity;
import com.valtavo.android.code.mvp.MvpPresenter;
import com.valtavo.code.MyApplication;
import com.valtavo.code.dialog.LoadingDialog;

public abstract class BaseActivity<V, P extends MvpPresenter<V>> extends MvpActivity<V, P> {
    private final static String TAG = BaseActivity.class.getSimpleName();
    private LoadingDialog dialog;

    /**
     * Converts the display width from pixels to density-independent units, which is the width the
     * adaptive banner size takes. For example, 1080 px at density 3.0 gives 360.
     */
    private com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Looks the dialog up by tag rather than trusting the field, so it also finds a dialog the
     * fragment manager restored. The fragment under that tag must be a LoadingDialog or the cast
     * throws. Dismissing with state loss allowed lets this run after onSaveInstanceState.
     */
    public void dismissDialog(String tag) {
        dialog = (LoadingDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * When ads are removed nothing happens, and the container keeps its current visibility.
     * Otherwise the container is shown and each call adds another new AdView to it.
     */
    public void loadBannerAd(FrameLayout frameLayout) {
        AdView adView;
        if (!MyApplication.adsRemoved) {
            frameLayout.setVisibility(View.VISIBLE);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            frameLayout.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            AdSize adSize = createAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(request);
        }
    }

    /**
     * The ad is returned while its request may still be loading.
     */
    public InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adaptive_interstitial_ad_unit_id));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        return interstitialAd;
    }

    /**
     * A toolbar view is optional; without one, the theme's own action bar, if there is one, gets
     * the up button. The empty title hides the activity label.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("");
        }
    }

    protected abstract int getLayoutResId();

    public void closeScreen() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setupToolbar();
        Log.e("ScreenTrace", TAG + " onCreate");
    }

    /**
     * Does nothing when a fragment with this tag already exists, so repeated calls never open a
     * second dialog. A later dismissDialog with the same tag closes it.
     */
    public void showDialog(String tag) {
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            dialog = new LoadingDialog();
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
