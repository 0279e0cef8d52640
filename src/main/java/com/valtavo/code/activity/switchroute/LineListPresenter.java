/*
 * Loads proxy lines from Andbackend on background tasks and hands the results to a LineListView
 * through runIfAttached. refreshLines asks the backend to refresh its ping lists and reports
 * whether that refresh is still running. The view then either calls startPolling, which reruns
 * pollTask every 1000 ms, or calls loadLines once. loadLines does nothing while a refresh runs, so
 * polling only yields lines after the refresh ends, and pollTask stops reposting at that point.
 * Fetched JSON is parsed into LineProxyItem objects and reordered so lines without the is_vip flag
 * come before lines with it.
 */
package com.valtavo.code.activity.switchroute;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.text.TextUtils;

import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Presenter logic for line-list activities. */
public class LineListPresenter extends BasePresenter<LineListView> {

    /**
     * Flag that pollTask passes to loadLines; set by startPolling.
     */
    private boolean useVip = false;
    private volatile int state = 0;
    /**
     * Trace: while a refresh runs, loadLines returns at once and the task reposts itself. On the
     * first tick after the refresh ends, loadLines fetches and the repost condition fails, so the
     * chain stops. stopPolling clears polling so that a tick already running does not repost.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            loadLines(useVip);
            if (Andbackend.refreshLinesIsRunning() && polling) {
                handler.postDelayed(pollTask, 1000);
            }
        }
    };
    private volatile boolean polling = false;

    public void loadConfigStatus() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<ConfigStatus>() {
            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(ConfigStatus status) {
                runIfAttached(v -> v.onConfigStatus(status));
            }
        });
    }

    /**
     * Returns without fetching while a backend refresh runs. A non-empty list goes to
     * onLinesLoaded, an empty list is dropped without any callback, and a failure sends null.
     */
    public void loadLines(boolean adsRemoved) {
        if (Andbackend.refreshLinesIsRunning()) return;
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<LineProxyItem>>() {
            @Override
            public List<LineProxyItem> doInBackground() {
                return parseVipLines(adsRemoved);
            }

            @Override
            public void onSuccess(List<LineProxyItem> list) {
                if (list != null && list.size() > 0) {
                    runIfAttached(v -> v.onLinesLoaded(list));
                }
            }

            @Override
            public void onError(Throwable e) {
                runIfAttached(v -> v.onLinesLoaded(null));
            }
        });
    }

    public void startPolling(boolean vipMode) {
        this.useVip = vipMode;
        polling = true;
        // Removing first keeps at most one pollTask pending, so repeated calls do not stack
        // timers.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 1000);
    }

    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(pollTask);
    }

    public void refreshLines() {
        if (Andbackend.refreshLinesIsRunning()) {
            AppLogger.logInfo("refreshLinesPingLists 正在刷新");
            return;
        }
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {
            @Override
            public Boolean doInBackground() {
                Andbackend.refreshLinesPingLists();
                // The running flag is read right after the refresh call returns; false means the
                // refresh already ended or never started.
                return Andbackend.refreshLinesIsRunning();
            }

            @Override
            public void onSuccess(Boolean isRefreshing) {
                runIfAttached(v -> v.onRefreshResult(isRefreshing));
            }

            @Override
            public void onError(Throwable e) {
                runIfAttached(v -> v.onRefreshResult(false));
            }
        });
    }

    /**
     * Returns lines without is_vip first, then lines with it, each group in JSON order; for
     * example [A(vip), B, C(vip)] gives [B, A, C]. An empty string or "[]" gives an empty list
     * without parsing. An exception from parseLines, such as a ClassCastException for an array
     * element that is not an object, is logged and yields an empty list.
     */
    private List<LineProxyItem> parseVipLines(boolean adsRemoved) {
        List<LineProxyItem> list = new ArrayList<>();
        String jsonString = Andbackend.proxyPingLists(adsRemoved);
        if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("[]")) {
            try {
                List<LineProxyItem> proxyItemList = parseLines(jsonString);
                List<LineProxyItem> nonVipProxyItems = new ArrayList<>();
                List<LineProxyItem> vipProxyItems = new ArrayList<>();
                if (proxyItemList != null && proxyItemList.size() > 0) {
                    for (int i = 0; i < proxyItemList.size(); i++) {
                        if (proxyItemList.get(i).isIs_vip()) {
                            vipProxyItems.add(proxyItemList.get(i));
                        } else {
                            nonVipProxyItems.add(proxyItemList.get(i));
                        }
                    }
                    if (nonVipProxyItems.size() > 0) {
                        list.addAll(nonVipProxyItems);
                    }
                    if (vipProxyItems.size() > 0) {
                        list.addAll(vipProxyItems);
                    }
                }
            } catch (Exception e) {
                AppLogger.logInfo("Exception e" + e);
            }
        }
        return list;
    }

    /**
     * Each array element must be a JSON object with all seven keys. A JSONException, such as a
     * missing key or invalid text, stops parsing and returns the items read before it, which is an
     * empty list for invalid text.
     */
    private List<LineProxyItem> parseLines(String jsonString) {
        List<LineProxyItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject lineJson = (JSONObject) jsonArray.get(i);
                if (lineJson != null) {
                    LineProxyItem lineProxyItem = new LineProxyItem();
                    lineProxyItem.setGuid(lineJson.getString("guid"));
                    lineProxyItem.setLocation(lineJson.getString("location"));
                    lineProxyItem.setIs_vip(lineJson.getBoolean("is_vip"));
                    lineProxyItem.setRank(lineJson.getInt("rank"));
                    lineProxyItem.setDelay(lineJson.getString("delay"));
                    lineProxyItem.setServer_name(lineJson.getString("server_name"));
                    lineProxyItem.setProvider(lineJson.getString("provider"));
                    list.add(lineProxyItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
