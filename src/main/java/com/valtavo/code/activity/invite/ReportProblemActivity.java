/*
 * Screen where the user picks a problem type, enters an email and a description and submits a
 * problem report. On each resume it loads the config status and the problem types through
 * ReportProblemPresenter when the network is up, or shows a dialog that leads to the Wi-Fi
 * settings when it is not. A submit checks the input, opens a progress dialog and starts the
 * upload; the presenter then calls onProgress on each poll and onReportFinished once the status is
 * final. The canSubmit flag blocks a second submit until validation fails or a report ends.
 */
package com.valtavo.code.activity.invite;

import andbackend.ConfigStatus;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.adapter.ProblemTypeAdapter;
import com.valtavo.code.bean.ProblemTypeModel;
import com.valtavo.code.dialog.NetAlertDialog;
import com.valtavo.code.dialog.ReportProblemDialog;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtil;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:问题反馈 Activity
 */
public class ReportProblemActivity extends BaseActivity<ReportProblemView, ReportProblemPresenter>
        implements View.OnClickListener, ReportProblemView {

    private String TAG = "ReportProblemActivity";
    private Spinner problemTypeSpinner;
    private EditText emailEdit;
    private EditText descriptionEdit;
    private Button submitButton;
    private ProblemTypeAdapter problemTypeAdapter;
    /**
     * Backing list shared with problemTypeAdapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps showing the current entries.
     */
    private List<ProblemTypeModel> problemTypes = new ArrayList<>();
    /**
     * Created on the first submit and reused by later submits.
     */
    private ReportProblemDialog reportDialog;
    /**
     * Dim layer placed behind the dialogs; it is made visible when a dialog opens and hidden after
     * a successful report.
     */
    private View backgroundView;
    /**
     * Type text sent with the report, taken from getType_en or getType according to languageType;
     * it stays empty until types load or the user picks one.
     */
    private String selectedProblemType = "";
    // 1 when the UI language is English
    private int languageType = 0;
    /**
     * Cleared when a submit tap gets past the flag check, and set back to true when a validation
     * check fails or a report ends with a status other than 6.
     */
    private volatile boolean canSubmit = true;
    private ConfigStatus configStatus;
    /**
     * Counts reloads triggered by empty problem-type replies; it is not reset on resume.
     */
    private int retryCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reportproblem;
    }

    /**
     * Public with a single View parameter, the signature a layout click handler needs; it just
     * closes the screen.
     */
    public void OnLayoutBack(View v) {
        finish();
    }


    /**
     * Passes each polled progress and status to the dialog while it is visible; readings that
     * arrive when it is closed are dropped.
     */
    @Override
    public void onProgress(long progress, long status) {
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.setProgress(progress, status);
        }
    }  //回调 进度-----状态

    @Override
    public void onConfigStatusLoaded(ConfigStatus data) {
        configStatus = data;
    }

    /**
     * Called once the polled status is final (5 or more). Status 6 counts as success: the dialog
     * shows success, the dim layer is hidden, the dialog's own polling stops, the dialog closes, a
     * toast confirms and the screen finishes. Any other final status, such as 5, re-enables submit
     * and lets the dialog show the error for that status.
     */
    @Override
    public void onReportFinished(long progress, long status) {
        if (status == 6) {
            reportDialog.showSubmitSuccess();
            if (backgroundView.getVisibility() == View.VISIBLE) {
                backgroundView.setVisibility(View.GONE);
            }
            reportDialog.stopPolling();
            if (reportDialog != null && reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
            ToastUtil.showToast(EventBus.getString(R.string.text_toast_reportProblem));
            finish();
            return;
        }
        canSubmit = true;
        reportDialog.showSubmitError(status);
    }

    @Override
    public void onProblemTypesLoaded(List<ProblemTypeModel> data) {
        // On success, the entry the spinner shows (the first one before any choice) becomes the
        // type, so a submit made before any spinner selection event still sends a type, and a
        // reload on resume keeps the user's choice. On an empty reply the list and the selected
        // type are left as they were.
        if (data != null && data.size() > 0) {
            problemTypes.clear();
            problemTypes.addAll(data);
            problemTypeAdapter.notifyDataSetChanged();
            // Clamps the spinner position into the new list. Before any selection the spinner can
            // report -1, which is lifted to 0, and a position past the end of a shorter list drops
            // to the last index: position 7 with 4 types gives min(7, 3) = 3.
            int position = Math.min(Math.max(problemTypeSpinner.getSelectedItemPosition(), 0), problemTypes.size() - 1);
            selectedProblemType = languageType == 1 ? problemTypes.get(position).getType_en() : problemTypes.get(position).getType();
        } else if (++retryCount < 3) {
            presenter.loadInitialData();
        }
    }

    /**
     * Must run before initData, which attaches the adapter and listeners to these views.
     */
    private void initViews() {
        problemTypeSpinner = this.findViewById(R.id.spnProblemType);
        emailEdit = this.findViewById(R.id.edt_email);
        descriptionEdit = this.findViewById(R.id.edt_description);
        submitButton = this.findViewById(R.id.btn_submit);
        backgroundView = findViewById(R.id.iv_showBg);

    }

    /**
     * languageType is set before the adapter is built, because both the adapter and the selection
     * listener use it to choose between getType_en and getType.
     */
    private void initData() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.item_reportproblem));
        // Any language code other than "en" leaves languageType at 0.
        if (LanguageUtil.getLanguage().equals("en")) {
            languageType = 1;
        }
        problemTypeAdapter = new ProblemTypeAdapter(this, problemTypes, languageType);
        problemTypeSpinner.setAdapter(problemTypeAdapter);
        submitButton.setOnClickListener(this);
        canSubmit = true;
        problemTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows problemTypes itself, so the spinner position indexes that list
                // directly.
                selectedProblemType = languageType == 1 ? problemTypes.get(position).getType_en() : problemTypes.get(position).getType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Used by onResume when no network is available. Confirm opens the system Wi-Fi settings,
     * through the settings action on API levels above 10 and through an explicit settings
     * component on older ones. Close dismisses the dialog and finishes this screen.
     */
    private void showNetworkDialog() {
        final NetAlertDialog dialog = new NetAlertDialog(ReportProblemActivity.this, backgroundView, 0, EventBus.getString(R.string.txt_dialog_net_content_report));
        dialog.setYesListener(new NetAlertDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                try {
                    Intent intent;
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });
        dialog.setOnCloseClickListener(new NetAlertDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
                ReportProblemActivity.this.finish();
            }
        });
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is nine tenths of the screen in integer math, so a 1080 px screen gives 1080 * 9 /
        // 10 = 972.
        lp.width = AppUtil.getScreenWidth(this) * 9 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dim layer is made visible only after the dialog has been shown and sized.
        backgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses one dialog across submits. The animation, progress reset and submitting state are
     * applied only when the dialog is not already showing, so a repeat call leaves an open dialog
     * as it is. The window is resized on every call.
     */
    private void showSubmitDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportProblemDialog(this, backgroundView);
        }
        if (backgroundView.getVisibility() == View.GONE) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        if (!reportDialog.isShowing()) {
            reportDialog.scheduleDotAnimation();
            reportDialog.show();
            reportDialog.resetProgress();
            reportDialog.showSubmitting();
        }
        Window dialogWindow = reportDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AppUtil.getScreenWidth(this) * 9 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        reportDialog.getWindow().setAttributes(lp);
        reportDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: email not blank, then description not blank, then description
        // at least 3 characters long. Each failure shows its own toast and restores canSubmit.
        switch (v.getId()) {
            case R.id.btn_submit:
                AnalyticsHelper.getInstance().logViewItem("问题反馈", "问题反馈-提交", "按钮");
                if (canSubmit) {
                    // Cleared before validation; after a valid submit it stays false, so later
                    // taps reach the else branch until onReportFinished resets it.
                    canSubmit = false;
                    String email = emailEdit.getText().toString().trim();
                    String description = descriptionEdit.getText().toString().trim();
                    String problemType = selectedProblemType;
                    if (TextUtils.isEmpty(email)) {
                        ToastUtil.showToast(EventBus.getString(R.string.text_toast_reportProblem_email));
                        canSubmit = true;
                        return;
                    }
                    // Type and description are HTML-escaped before the checks and the send, so the
                    // length check counts escaped text; the email is only trimmed.
                    problemType = AppUtils.escapeHtml(problemType);
                    description = AppUtils.escapeHtml(description);
                    if (TextUtils.isEmpty(description)) {
                        ToastUtil.showToast(EventBus.getString(R.string.text_toast_reportProblem_description));
                        canSubmit = true;
                        return;
                    }
                    if (description.length() < 3) {
                        ToastUtil.showToast(EventBus.getString(R.string.text_toast_reportProblem_description_hint));
                        canSubmit = true;
                        return;
                    }
                    // The dialog opens before submitReport, so the progress callbacks from polling
                    // find it showing and are not dropped.
                    showSubmitDialog();
                    AppLogger.logInfo("btn_submit type" + problemType + "==" + "description=" + description);
                    presenter.submitReport(problemType, email, AppUtils.getVersionName(this), description);
                } else {
                    ToastUtil.showToast(EventBus.getString(R.string.text_toast_reportProblem_sumiting));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Views are looked up before initData uses them; data loading is left to onResume.
        initData();
        AnalyticsHelper.getInstance().logViewItem("问题反馈", "问题反馈-启动页面", "页面");
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so config status and problem types reload each time the screen
        // comes back to the front. The user's spinner choice survives because onProblemTypesLoaded
        // keeps the current position.
        super.onResume();
        //检查网络
        if (NetworkUtil.isNetworkAvailable(this)) {
            presenter.loadInitialData();
        } else {
            showNetworkDialog();
        }
    }

    @Override
    public ReportProblemPresenter createPresenter() {
        return new ReportProblemPresenter();
    }
}
