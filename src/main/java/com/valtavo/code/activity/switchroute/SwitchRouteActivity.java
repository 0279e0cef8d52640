/*
 * Shows the proxy lines held in MyApplication.lineProxyItems and returns the chosen line's guid to
 * the caller in the PROXY_GUID extra, or a null guid on back. When the shared list is empty at
 * creation, or the refresh button is pressed, it shows a progress bar, asks LineListPresenter to
 * refresh, and arms a 20-second timeout. The presenter answers through onRefreshResult, which
 * either starts polling or loads once, and then through onLinesLoaded. That callback refills the
 * shared list, updates the adapter and, once the backend refresh has ended, cancels the timeout
 * and the polling. Tapping a line needs config status and a network, and tapping the line already
 * connected opens a popup instead of finishing.
 */
package com.valtavo.code.activity.switchroute;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.adapter.SwitchRouteAdapter;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.dialog.SwitchRouteDialog;
import com.valtavo.code.service.CustomVpnService;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtil;
import com.valtavo.code.util.NetworkUtil;
import com.valtavo.code.util.StatusCodes;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;

public class SwitchRouteActivity extends BaseActivity<LineListView, LineListPresenter> implements LineListView {

    // Layout
    private ListView lineList;
    /**
     * Backdrop that is made visible before the popup is shown; it is also handed to the popup.
     */
    private View bgView;
    private LinearLayout refreshLayout;
    private DilatingDotsProgressBar progressBar;
    /**
     * Created on the first showLinesPopup call and reused afterwards.
     */
    private SwitchRouteDialog popup;
    private SwitchRouteAdapter adapter;
    /**
     * Null until the presenter delivers it; while it is null, line taps and the questions button
     * only fetch it instead of acting.
     */
    private ConfigStatus configStatus;

    private int langFlag = 0;                  // 0 就是中文，1就是英文
    /**
     * 1 when MyApplication.adsRemoved is set at creation, else 0; passed to the adapter, and to
     * the presenter as vipMode == 1.
     */
    private int vipMode = 0;
    /**
     * True if the connection was running when the screen was created; only handed to the adapter.
     */
    private boolean vipOnly = false;
    /**
     * Guards against starting a second refresh; set when one starts, cleared by the timeout or by
     * onLinesLoaded once the backend refresh has ended.
     */
    private boolean refreshing = false;
    /**
     * Makes the next onLinesLoaded show a one-time refreshed toast.
     */
    private boolean showRefreshHint = false;
    private volatile boolean testing = false; // 置位时不响应点击
    private volatile boolean switchPending = false;
    /**
     * Nine tenths of the screen width, for example 1080 px gives 972 px; applied to the popup each
     * time it is shown.
     */
    private int popupWidth = 0;
    /**
     * Adapter position of the last tap, read by onLineClicked.
     */
    private volatile int selectedIndex = 0;
    private volatile boolean userSwitch = false;

    private void showLoadingToast() {
        Toast.makeText(getApplicationContext(), R.string.text_switchroute_loading_refresh, Toast.LENGTH_SHORT).show();
    }

    private void showNetErrorToast() {
        Toast.makeText(getApplicationContext(), R.string.txt_dialog_net_contentStrip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs 20 s after a refresh starts unless onLinesLoaded cancelled it first. It always clears
     * refreshing, so the refresh button works again. Only when no lines arrived does it hide the
     * progress, show a timeout toast and stop polling; otherwise polling goes on.
     */
    private void onRefreshTimeout() {
        refreshing = false;
        if (MyApplication.lineProxyItems.size() == 0) {
            progressBar.hide();
            ToastUtil.showToast(getResources().getString(R.string.txt_switchroute_timeout));
            presenter.stopPolling();
        }
    }

    /**
     * Reached only from a line tap, which is acted on only once configStatus is non-null, as the
     * dialog constructor reads its free rate.
     */
    private void showLinesPopup() {
        if (popup == null) {
            popup = new SwitchRouteDialog(this, bgView, 0, langFlag, configStatus.getFreeRate());
        }
        if (bgView.getVisibility() == View.GONE) {
            bgView.setVisibility(View.VISIBLE);
        }
        if (!popup.isShowing()) {
            popup.show();
        }
        // Width and height are reapplied on every call, whether or not the popup was already
        // showing.
        WindowManager.LayoutParams params = popup.getWindow().getAttributes();
        params.width = popupWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popup.getWindow().setAttributes(params);
        popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initViews() {
        lineList = findViewById(R.id.lv_data);
        bgView = findViewById(R.id.iv_showBg);
        refreshLayout = findViewById(R.id.layoutRefresh);
        progressBar = findViewById(R.id.progress);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.text_switchroute_title_strip));
    }

    /**
     * While connecting, a tap only shows a toast. While connected (running), tapping the line whose
     * server name equals MyApplication.connectedLineName opens the popup instead of returning. Any
     * other line, or any other state, returns the selected line.
     */
    private void onLineClicked() {
        long connectionState = ConnectionStateManager.getInstance().getState();
        if (connectionState == StatusCodes.STATE_CONNECTING) {
            ToastUtil.showToast(getResources().getString(R.string.msg_connecting));
        } else {
            switchPending = false;
            if (connectionState == StatusCodes.STATE_RUNNING) {
                String selectedServerName = "";
                List<LineProxyItem> list = MyApplication.lineProxyItems;
                if (list != null && list.size() > 0) {
                    // selectedIndex is the tapped adapter position, so it is expected to lie
                    // inside the list.
                    LineProxyItem item = list.get(selectedIndex);
                    if (item != null) {
                        selectedServerName = item.getServer_name();
                    }
                }
                if (!TextUtils.isEmpty(MyApplication.connectedLineName) && MyApplication.connectedLineName.equals(selectedServerName)) {
                    showLinesPopup();  // 再次点相同线路，展示弹窗
                } else {
                    returnSelectedLine(selectedIndex);
                }
            } else {
                returnSelectedLine(selectedIndex);
            }
        }
    }

    /**
     * An empty list or an out-of-range index does nothing and leaves the screen open.
     */
    private void returnSelectedLine(int index) {
        if (MyApplication.lineProxyItems != null && MyApplication.lineProxyItems.size() > 0) {
            if (index < MyApplication.lineProxyItems.size()) {
                setResultAndFinish(MyApplication.lineProxyItems.get(index).getGuid());
            }
        }
    }

    /**
     * The result code is always RESULT_OK; back paths pass a null guid, so the caller tells them
     * apart by the extra.
     */
    private void setResultAndFinish(String guid) {
        Intent intent = new Intent();
        intent.putExtra("PROXY_GUID", guid);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Same result as the back key: RESULT_OK with a null guid.
     */
    public void OnLayoutBack(View view) {
        setResultAndFinish(null);
    }

    public void OnLayoutLineQuestions(View view) {
        AnalyticsHelper.getInstance().logViewItem("切换线路", "切换线路-线路常见问题", "按钮");
        // Without a FAQ URL yet, the tap only fetches config status, and the user must tap again
        // once it arrives.
        if (configStatus == null || TextUtils.isEmpty(configStatus.getFrequentlyAskedQuestions())) {
            presenter.loadConfigStatus();
        } else {
            openUrl(configStatus.getFrequentlyAskedQuestions());
        }
    }

    /**
     * Without a network this only shows a toast. With one, a refresh starts only if none is
     * already underway; a press during a refresh just shows the loading toast.
     */
    public void OnLayoutRefresh(View view) {
        AnalyticsHelper.getInstance().logViewItem("切换线路", "切换线路-刷新列表", "按钮");
        if (NetworkUtil.isNetworkAvailable(this)) {
            try {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(this::showLoadingToastOnUi);
            } catch (Exception e) {
                AppLogger.logDebug(e.getMessage());
            }
            if (!refreshing) {
                refreshing = true;
                showRefreshHint = true;  // 下次回调时展示刷新完成提示
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showNow();
                // Emptying the shared list shows an empty screen during the refresh and lets
                // onRefreshTimeout tell whether any lines came in.
                MyApplication.lineProxyItems.clear();
                adapter.notifyDataSetChanged();
                presenter.refreshLines();
                // Cancelled in onLinesLoaded once the backend refresh has ended; otherwise
                // onRefreshTimeout runs after 20000 ms.
                handler.postDelayed(refreshTimeoutTask, 20000);
            } else {
                try {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(this::showLoadingToast);
                } catch (Exception e) {
                    AppLogger.logDebug(e.getMessage());
                }
            }
        } else {
            try {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(this::showNetErrorToast);
            } catch (Exception e) {
                AppLogger.logDebug(e.getMessage());
            }
        }
    }

    // --- presenter callbacks ---

    @Override
    public void onConfigStatus(ConfigStatus status) {
        this.configStatus = status;
    }

    @Override
    public void onLinesLoaded(List<LineProxyItem> lines) {
        // The hint toast appears only on the first load after a refresh request.
        if (showRefreshHint) {
            showRefreshHint = false;
            ToastUtil.showToast(R.string.text_switchroute_loading_refreshed);
        }
        // The shared list is cleared even when lines is null or empty, so a failed load shows an
        // empty list with the progress bar still up.
        MyApplication.lineProxyItems.clear();
        if (lines != null && lines.size() > 0) {
            progressBar.hide(1000);
            MyApplication.lineProxyItems.addAll(lines);
            AppLogger.logInfo("Andbackend.proxyPingLists()==刷新数据展示");
        }
        adapter.notifyDataSetChanged();
        // Timeout and polling end only when the backend reports the refresh finished; a load
        // during a refresh leaves both running.
        if (!Andbackend.refreshLinesIsRunning()) {
            handler.removeCallbacks(refreshTimeoutTask);
            refreshing = false;
            presenter.stopPolling();
        }
    }

    /**
     * A refresh that is not running once started (it already ended, or did not start) loads the
     * lines once instead of polling.
     */
    @Override
    public void onRefreshResult(Boolean isRefreshing) {
        if (isRefreshing) {
            presenter.startPolling(vipMode == 1);
        } else {
            // 刷新未启动
            presenter.loadLines(vipMode == 1);
        }
    }

    private void showLoadingToastOnUi() {
        Toast.makeText(getApplicationContext(), R.string.text_switchroute_loading_refresh, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 starts CustomVpnService with the CONNECT action, code 0 only logs, and
        // other codes or non-OK results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // connect to proxy
                Intent intent = new Intent(this, CustomVpnService.class);
                intent.setAction("com.valtavo.code.CONNECT");
                startService(intent);
            } else if (requestCode == 0) {
                AppLogger.logInfo("SwitchRouteActivity 开启 reqVpnAuthority...." + "onActivityResult");
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.logInfo("SwitchRouteActivity 按下了back键   onBackPressed()");
        setResultAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        testing = false;
        presenter.loadConfigStatus();
        // Read once here, so later changes to MyApplication.adsRemoved do not reach this screen
        // until it is created again.
        vipMode = MyApplication.adsRemoved ? 1 : 0;
        vipOnly = ConnectionStateManager.getInstance().getState() == StatusCodes.STATE_RUNNING;
        popupWidth = AppUtil.getScreenWidth(this) * 9 / 10;

        // Must be set before the adapter is built, which receives langFlag once at construction.
        if (LanguageUtil.getLanguage().equals("en")) {
            langFlag = 1;
        }

        // The shared list object is passed in; this screen later clears and refills that same
        // object and then calls notifyDataSetChanged.
        adapter = new SwitchRouteAdapter(this, MyApplication.lineProxyItems, langFlag, vipMode, vipOnly);
        lineList.setAdapter(adapter);

        // An empty shared list starts a refresh right away; with no network only a toast is shown
        // and nothing retries.
        if (MyApplication.lineProxyItems == null || MyApplication.lineProxyItems.size() == 0) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                refreshing = true;
                showRefreshHint = true;  // 下次回调时展示刷新完成提示
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showNow();
                presenter.refreshLines();
                handler.postDelayed(refreshTimeoutTask, 20000);
            } else {
                ToastUtil.showToast(getResources().getString(R.string.txt_dialog_net_contentStrip));
            }
        } else {
            // Lines are already cached, so no progress bar is needed.
            progressBar.setVisibility(View.GONE);
            if (vipMode == 1) {
                adapter.notifyDataSetChanged();
            }
        }

        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without config status a tap only starts loading it; the tap itself is not
                // replayed.
                if (configStatus == null) {
                    presenter.loadConfigStatus();
                } else {
                    if (NetworkUtil.isNetworkAvailable(SwitchRouteActivity.this)) {
                        if (testing) return;
                        userSwitch = false;
                        selectedIndex = position;
                        onLineClicked();
                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.txt_dialog_net_contentStrip));
                    }
                }
            }
        });

        AnalyticsHelper.getInstance().logViewItem("切换线路", "切换线路-启动页面", "页面");
    }

    @Override
    public LineListPresenter createPresenter() {
        return new LineListPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_switchroute;
    }

    /**
     * A single instance is posted by both refresh starts, so removeCallbacks in onLinesLoaded can
     * cancel whichever timeout is pending.
     */
    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onRefreshTimeout();
        }
    };
    private volatile int pendingIndex = -1;
}
