/*
 * Drives the speed-test screen. It refreshes the backend line list, polls until the refresh ends,
 * stores the parsed result in MyApplication.lineProxyItems, and runs speed tests one queued item
 * at a time. refreshLines starts a backend refresh; if it is still running, pollTask calls
 * loadLines every 1000 ms, and loadLines cancels the polling once it gets a non-empty list while
 * no refresh runs. testSpeed picks the first INQUEUE item, marks it PROCESSING, runs the backend
 * test, and no sooner than 2 seconds after the start marks it COMPLETED with the result. All view
 * callbacks go through runIfAttached to a SpeedTestView.
 */
package com.valtavo.code.activity.switchroute;

import andbackend.Andbackend;

import android.os.Handler;
import android.os.Looper;

import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.adapter.DetectNetworkAdapter;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/** Presenter logic for speed test: refresh, polling, speed test. */
public class SpeedTestPresenter extends BasePresenter<SpeedTestView> {

    /**
     * Set when polling starts after a refresh; cleared by stopPolling and by loadLines once the
     * refresh has ended.
     */
    private volatile boolean polling = false;

    /**
     * loadLines here does not skip while a refresh runs, so every tick fetches and stores the
     * current list.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            loadLines(MyApplication.adsRemoved);
            if (Andbackend.refreshLinesIsRunning() && polling) {
                handler.postDelayed(pollTask, 1000);
            }
        }
    };

    /**
     * Does nothing while a backend refresh is running. If the refresh is not running once started
     * (it already ended, or did not start), or the task fails, the lines are loaded once, which
     * tells the view they are refreshed.
     */
    public void refreshLines() {
        if (Andbackend.refreshLinesIsRunning()) {
            AppLogger.logInfo("refreshLinesPingLists 正在刷新");
            return;
        }
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {
            @Override
            public Boolean doInBackground() {
                Andbackend.refreshLinesPingLists();
                return Andbackend.refreshLinesIsRunning();
            }

            @Override
            public void onError(Throwable e) {
                loadLines(MyApplication.adsRemoved);
            }

            @Override
            public void onSuccess(Boolean isRefreshing) {
                if (isRefreshing) {
                    polling = true;
                    // Removing before posting keeps only one pollTask pending.
                    handler.removeCallbacks(pollTask);
                    handler.postDelayed(pollTask, 1000);
                } else {
                    loadLines(MyApplication.adsRemoved);
                }
            }
        });
    }

    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(pollTask);
    }

    /**
     * Each call tests at most one item, the first whose status is INQUEUE; testing the next item
     * needs another call.
     */
    public void testSpeed(List<DetectNetworkAdapter.DetectItem> items) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<String>() {
            // Holds the same item objects as items, so status and speed changes are made on the
            // caller's items.
            List<DetectNetworkAdapter.DetectItem> pending = new ArrayList<>(items.size());
            // Kept on the task so that onSuccess and markCompleted know which item was started and
            // when.
            String currentGuid = "";
            long startTime = 0;

            @Override
            public String doInBackground() {
                pending.addAll(items);
                for (int i = 0; i < pending.size(); i++) {
                    DetectNetworkAdapter.DetectItem item = pending.get(i);
                    if (item.status == DetectNetworkAdapter.DetectStatus.INQUEUE) {
                        item.status = DetectNetworkAdapter.DetectStatus.PROCESSING;

                        // Posting to the main looper runs onSpeedTestStarted on the UI thread,
                        // whichever thread doInBackground runs on.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                runIfAttached(v -> v.onSpeedTestStarted(item));
                            }
                        });
                        currentGuid = item.proxyItem.getGuid();
                        startTime = System.currentTimeMillis();
                        return Andbackend.startSpeedTest(currentGuid);
                    }
                }
                // No INQUEUE item gives an empty result, which onSuccess reports as an error.
                return "";
            }

            @Override
            public void onSuccess(String result) {
                // Pads each test to at least 2000 ms: a test that took 700 ms is marked complete
                // after a further 1300 ms, and one that took 2500 ms is marked at once.
                if (!result.isEmpty()) {
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    if (elapsedTime < 2000) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                markCompleted(result);
                            }
                        }, 2000 - elapsedTime);
                    } else {
                        markCompleted(result);
                    }
                } else {
                    runIfAttached(v -> v.onSpeedTestError());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                runIfAttached(v -> v.onSpeedTestError());
            }

            // Finds the pending item that doInBackground started, through currentGuid, stores the
            // result string as its speed, marks it COMPLETED and stops at the first match.
            public void markCompleted(String result) {
                for (int i = 0; i < pending.size(); i++) {
                    if (pending.get(i).proxyItem.getGuid() == currentGuid) {
                        DetectNetworkAdapter.DetectItem item = pending.get(i);
                        item.status = DetectNetworkAdapter.DetectStatus.COMPLETED;
                        item.speed = result;
                        runIfAttached(v -> v.onSpeedTestFinished(item));
                        break;
                    }
                }
            }
        });
    }

    /**
     * A non-empty parsed list replaces MyApplication.lineProxyItems; if no refresh is running at
     * that moment, polling is also cancelled and the view is told. An empty or null list changes
     * nothing, so polling goes on.
     */
    public void loadLines(boolean adsRemoved) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<LineProxyItem>>() {
            @Override
            public List<LineProxyItem> doInBackground() {
                String jsonString = Andbackend.proxyPingLists(MyApplication.adsRemoved);
                return JsonUtil.parseList(jsonString, LineProxyItem.class);
            }

            @Override
            public void onSuccess(List<LineProxyItem> list) {
                if (list != null && list.size() > 0) {
                    MyApplication.lineProxyItems = list;
                    if (!Andbackend.refreshLinesIsRunning()) {
                        handler.removeCallbacks(pollTask);
                        polling = false;
                        runIfAttached(v -> v.onLinesRefreshed());
                    }
                }
            }

            // Errors are dropped; if polling is still active, the next tick fetches again.
            @Override
            public void onError(Throwable e) {}
        });
    }
}
