/*
 * Non-cancelable dialog fragment that counts down 15 seconds on screen and then tells its
 * CountdownListener it has finished. ButterKnife fills tvLoadingCount in initViews. The timer
 * starts in onResume and is cancelled in onDestroy.
 */
package com.valtavo.code.dialog;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.util.AppLogger;

public class SystemCalibrationDialog extends BaseDialogFragment {
    private CountDownTimer countDownTimer;
    /**
     * Lowered by one on each tick starting from 15, so the label reads 14, 13 and so on.
     */
    private int remainingSeconds = 15;
    @BindView(R.id.loading_count_textView)
    TextView tvLoadingCount;
    private CountdownListener listener;

    private void startCountdown() {
        // Returning while a timer exists keeps later onResume calls from starting a second
        // countdown or restarting it.
        if (countDownTimer != null) return;
        // Runs for 15,000 ms in total, with one tick each 1,000 ms.
        countDownTimer = new CountDownTimer(15_000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds -= 1;
                tvLoadingCount.setText(String.valueOf(remainingSeconds));
                AppLogger.logDebug("SystemCalibrationDialog countdown " + remainingSeconds);
            }

            @Override
            public void onFinish() {
                AppLogger.logDebug("SystemCalibrationDialog countdown complete");
                // With no listener the countdown ends and the dialog keeps showing its last
                // number.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        setCancelable(false);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reloadenv_new;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops onTick from writing to views after the fragment is destroyed.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountdown();
    }

    public interface CountdownListener {
        void onFinish();
    }
}
