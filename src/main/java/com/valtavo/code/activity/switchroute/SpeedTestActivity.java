/*
 * Screen that runs a speed test over the lines, driven by its presenter through callbacks.
 * onCreate binds the adapter to MyApplication.lineProxyItems and asks for a refresh.
 * onLinesRefreshed reloads those items and hands the list to testSpeed. Each start or finish
 * callback sets or clears the item's testing flag and redraws the list. Every finish, including
 * one forced by an error, calls testSpeed again with the whole list, so the run advances one
 * callback at a time.
 */
package com.valtavo.code.activity.switchroute;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.adapter.DetectNetworkAdapter;

/**
 * Refreshes the lines, then tests them one after another and shows each line's delay and speed.
 */
public class SpeedTestActivity extends BaseActivity<SpeedTestView, SpeedTestPresenter> implements SpeedTestView {

    /**
     * Holds the rows; the presenter gets the adapter's item list and reports back per item through
     * the callbacks.
     */
    private DetectNetworkAdapter adapter;

    public void OnLayoutBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DetectNetworkAdapter(this, MyApplication.lineProxyItems, MyApplication.adsRemoved ? 1 : 0);
        ((ListView) findViewById(R.id.lv_data)).setAdapter(adapter);
        // Comes after the adapter is set, because onLinesRefreshed and the test callbacks use
        // adapter.
        presenter.refreshLines();
    }

    @Override
    public void onLinesRefreshed() {
        adapter.updateItems(MyApplication.lineProxyItems);
        adapter.notifyDataSetChanged();
        presenter.testSpeed(adapter.getItems());
    }

    @Override
    public void onSpeedTestStarted(DetectNetworkAdapter.DetectItem item) {
        item.testing = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSpeedTestFinished(DetectNetworkAdapter.DetectItem item) {
        item.testing = false;
        adapter.notifyDataSetChanged();
        presenter.testSpeed(adapter.getItems());
    }

    /**
     * A failed test ends its line without a speed and moves on; with nothing in progress the run is over.
     */
    @Override
    public void onSpeedTestError() {
        for (DetectNetworkAdapter.DetectItem item : adapter.getItems()) {
            if (item.status == DetectNetworkAdapter.DetectStatus.PROCESSING) {
                item.status = DetectNetworkAdapter.DetectStatus.COMPLETED;
                // Reuses the normal finish path, which clears testing and calls testSpeed again,
                // so the run goes on past the failed line.
                onSpeedTestFinished(item);
                return;
            }
        }
    }

    @Override
    public SpeedTestPresenter createPresenter() {
        return new SpeedTestPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_speed_test;
    }
}
