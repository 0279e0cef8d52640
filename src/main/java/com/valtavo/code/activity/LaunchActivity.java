/*
 * Splash screen that decides when to open MainActivity. On resume it either shows the service
 * agreement dialog or, once that is accepted, posts message 1 to launchHandler. Message 1 marks
 * loading as done and, if launching is allowed, posts message 2 after 500 ms. Message 2 runs the
 * backend app check, then either opens MainActivity or shows a message. onCreate also probes DNS
 * servers, opens the main screen directly when the foreground service is already running, and
 * closes duplicate launcher starts.
 */
package com.valtavo.code.activity;

import andbackend.Andbackend;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.setting.ServiceAgreeDetailActivity;
import com.valtavo.code.dialog.MessageDialog;
import com.valtavo.code.dialog.ServiceAgreementDialog;
import com.valtavo.code.util.AppUtil;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.DnsSelector;
import com.valtavo.code.util.PrefsStore;
import com.valtavo.code.util.ProcessUtils;

public class LaunchActivity extends BaseActivity {
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String filesPath;
    private MyApplication app;
    private View splashView;
    private String versionName;
    /**
     * Checked by tryEnterMain; while it is false, message 2 is never posted.
     */
    private volatile boolean canLaunch = true;
    private volatile boolean loadFinished = false;
    private ServiceAgreementDialog privacyDialog = null;

    /**
     * Sends message 1 with a 1 ms delay, so the load-finished step runs on a later pass of the
     * main loop rather than inline.
     */
    private void scheduleLaunch() {
        Message msg = new Message();
        msg.what = 1;
        this.launchHandler.sendMessageDelayed(msg, 1L);
    }

    /**
     * The dialog is built once and reused, but its listeners are set again on every call.
     */
    private void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new ServiceAgreementDialog(this, splashView);
        }
        privacyDialog.setDisagreeListener(new ServiceAgreementDialog.DisagreeListener() {
            @Override
            public void onDisagreeClick() {
                privacyDialog.dismiss();
                //不同意隐私政策时，无法使用软件
                finish();
                System.exit(0);
            }
        });
        privacyDialog.setAgreeListener(new ServiceAgreementDialog.AgreeListener() {
            @Override
            public void onAgreeClick() {
                privacyDialog.dismiss();
                // Storing false marks the agreement as accepted, so the next onResume goes
                // straight to scheduleLaunch.
                PrefsStore.setService(LaunchActivity.this, false);
                scheduleLaunch();
            }
        });
        privacyDialog.setContentListener(new ServiceAgreementDialog.ContentClickListener() {
            @Override
            public void onContentClick() {
                Intent intent = new Intent(LaunchActivity.this, ServiceAgreeDetailActivity.class);
                startActivity(intent);
            }
        });
        // Makes sure the splash image is visible behind the dialog.
        if (splashView.getVisibility() == View.GONE) {
            splashView.setVisibility(View.VISIBLE);
        }
        // Skips a second show when onResume runs again while the dialog is still up.
        if (!privacyDialog.isShowing()) {
            privacyDialog.show();
        }
        WindowManager.LayoutParams attributes = privacyDialog.getWindow().getAttributes();
        // The dialog takes 90% of the screen width; for example, a 1080 px screen gives 972 px.
        attributes.width = AppUtil.getScreenWidth(this) * 9 / 10;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        privacyDialog.getWindow().setAttributes(attributes);
        privacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the package name and its signature MD5 to the backend check. On failure a message
     * dialog appears over the splash and the app goes no further. On success MainActivity starts
     * and this screen finishes.
     */
    private void checkEnvironment() {
        String md5 = AppUtil.getAppSignatureMd5(this);
        boolean bR = Andbackend.appCheck(AppUtil.getPackageName(this), md5);
        if (!bR) {
            //当前环境不安全
            MessageDialog messageDialog = new MessageDialog(this, false);
            messageDialog.setMessage(getString(R.string.text_toast_isEmulator2));
            messageDialog.show();
            splashView.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launch;
    }

    // 1: 载入完成; 2: 检查运行环境
    private Handler launchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler's own handleMessage run afterwards; by default it
            // does nothing.
            if (msg.what == 2) {
                checkEnvironment();
            } else if (msg.what == 1) {
                loadFinished = true;
                tryEnterMain();
            }
            return false;
        }
    });

    /**
     * Both guards must pass before the environment check is scheduled, 500 ms later.
     */
    private void tryEnterMain() {
        if (!loadFinished) {
            return;
        }
        if (!canLaunch) {
            return;
        }
        Message msg = new Message();
        msg.what = 2;
        this.launchHandler.sendMessageDelayed(msg, 500L);
    }

    @Override
    public LaunchPresenter createPresenter() {
        return new LaunchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DnsSelector.probeAllServers(this);

        String serviceName = "com.valtavo.code.service.ForegroundService";
        // The service is matched by its class name as a string, so renaming the service class
        // silently disables this shortcut.
        if (ProcessUtils.isServiceRunning(this, serviceName)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }

        Intent intent = getIntent();
        // When the launcher icon starts this activity on top of an existing task, this extra copy
        // closes itself so the existing task is shown instead.
        if (!isTaskRoot()) {
            if (intent != null) {
                boolean hasCategory = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
                // Defaults to empty, so the equals check works when the intent has no action.
                String action = "";
                if (intent.getAction() != null) {
                    action = intent.getAction();
                }
                boolean isMain = action.equals(Intent.ACTION_MAIN);
                if (hasCategory && isMain) {
                    finish();
                    return;
                }
            }
        }

        this.splashView = this.findViewById(R.id.iv_showBg);
        filesPath = AppUtils.getDataDirectory();
        // Falls back to internal storage when no data directory is available.
        if (filesPath == null) {
            filesPath = this.getFilesDir().getAbsolutePath();
        }
        versionName = AppUtils.getVersionName(this);
        this.app = (MyApplication) this.getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!PrefsStore.isService(this)) {
            //已同意隐私政策
            scheduleLaunch();
        } else {
            //未同意隐私政策
            showPrivacyDialog();
        }
    }
}
