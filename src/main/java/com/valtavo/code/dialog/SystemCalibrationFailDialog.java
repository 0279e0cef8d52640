/*
 * Non-cancelable dialog fragment shown when calibration fails, with retry and close controls bound
 * by ButterKnife. retryCount, given to the constructor, decides the layout: at zero the retry text
 * stays, while from one upward retry is hidden, close is shown and the description carries the
 * backend's QR download link. Each retry click raises the count and passes the new value to
 * RetryListener.onRetry.
 */
package com.valtavo.code.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.util.AppLogger;

public class SystemCalibrationFailDialog extends BaseDialogFragment {
    private static final String TAG = SystemCalibrationFailDialog.class.getSimpleName();
    /**
     * Zero when the no-argument constructor is used, so a restored dialog shows the first-attempt
     * layout.
     */
    private int retryCount;
    private RetryListener listener;
    @BindView(R.id.tv_reload_failed_desc)
    TextView tvReloadFailedDesc;
    @BindView(R.id.reload_textView)
    TextView tvReload;
    @BindView(R.id.close_reload_button)
    ImageView ivClose;

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        setCancelable(false);

        // After a retry, offer the download link instead of another retry
        if (retryCount >= 1) {
            // Fetched only on this path; the URL fills the format argument of reload_failed_tip_1.
            final String qrCodeUrl = andbackend.Andbackend.getDownloadLink().getQrCodeUrl();
            ivClose.setVisibility(View.VISIBLE);
            tvReload.setVisibility(View.GONE);
            tvReloadFailedDesc.setText(getString(R.string.reload_failed_tip_1, qrCodeUrl));
        }
    }

    public SystemCalibrationFailDialog(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * For the fragment manager, which restores a shown dialog through this constructor.
     */
    public SystemCalibrationFailDialog() {
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.close_reload_button)
    public void onCloseClicked() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug("SystemCalibrationFailDialog onDestroy");
    }

    @OnClick(R.id.reload_textView)
    public void onRetryClicked() {
        // Pre-increment: with retryCount 0 the listener receives 1, and this instance keeps 1.
        int newRetry = ++retryCount;
        if (listener != null) {
            listener.onRetry(newRetry);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reload_failed_dialog;
    }

    public interface RetryListener {
        void onRetry(int count);
        void onClose();
    }
}
