/*
 * Callbacks SpeedTestPresenter invokes when a speed test starts, finishes or fails, and after
 * refreshed lines are stored.
 */
package com.valtavo.code.activity.switchroute;

import com.valtavo.code.adapter.DetectNetworkAdapter;

/** View interface for speed test screens. */
public interface SpeedTestView {

    void onSpeedTestStarted(DetectNetworkAdapter.DetectItem item);

    void onSpeedTestFinished(DetectNetworkAdapter.DetectItem item);

    void onSpeedTestError();

    void onLinesRefreshed();
}
