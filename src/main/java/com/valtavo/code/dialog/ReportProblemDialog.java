/*
 * Shows the progress of a problem report upload through a progress bar, a percent label, a status
 * text and image, and a submit button. Callers drive it with showSubmitting, setProgress,
 * showSubmitSuccess and showSubmitError, which switch between the progress row and the button.
 * scheduleDotAnimation starts a loop on the handler: every 500 ms it appends dots to the status
 * text for as long as polling stays true. stopPolling, both result methods and dismiss end that
 * loop.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.util.AppLogger;

import java.util.Random;

public class ReportProblemDialog extends Dialog {

    private ProgressBar progressBar;

    private TextView percentView;

    private Button submitButton;

    private TextView statusTextView;

    private View parentView;

    private LinearLayout progressLayout;

    private ImageButton closeButton;

    private ImageView statusImage;

    /**
     * Read by each handler tick; once it is false, the next tick neither updates the text nor
     * reschedules.
     */
    private volatile boolean polling = true;

    /**
     * Counts the dots added since the last wrap; see animateDots for the cycle.
     */
    private volatile int dotCount = 0;

    private volatile String dots = "";

    private Random random = new Random();

    private int progress = 0;

    /**
     * what == 1 is the only message used, and it is posted by scheduleDotAnimation; returning
     * false also lets the Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                animateDots();
            }
            return false;
        }
    });

    public ReportProblemDialog(Context context, View parentView) {
        super(context, R.style.MyDialog);
        this.parentView = parentView;
    }

    private void findViews() {
        // Resetting here means each time the dialog is created, it starts from zero.
        progress = 0;
        progressBar = findViewById(R.id.progressbar_id);
        percentView = findViewById(R.id.max_pervalues);
        statusTextView = findViewById(R.id.txt_strip);
        progressLayout = findViewById(R.id.layout_progressBar);
        submitButton = findViewById(R.id.btn_ReturnSubmit);

        closeButton = findViewById(R.id.btn_close);
        statusImage = findViewById(R.id.img_status);
        // A max of 100 lets progress values read directly as percentages.
        progressBar.setMax(100);
        // Must come after the views are found, since it writes to the bar, the label and the
        // layouts.
        resetProgress();

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reportproblem);
        setCanceledOnTouchOutside(false);

        findViews();
    }

    @Override
    public void dismiss() {
        // Clearing polling here stops a pending tick from rescheduling the loop after the dialog
        // is gone.
        super.dismiss();
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            parentView.setVisibility(View.GONE);
        }
        polling = false;
    }

    private void animateDots() {
        if (polling) {
            String loadText = getContext().getString(R.string.text_dialog_reportproblem_net);
            // Starting from zero, the ticks show ".", "..", "...", "....". The fifth tick wraps
            // dotCount to 0 and resets dots to "..", so later cycles run from "..." up to "......"
            // before wrapping again.
            if (dotCount < 4) {
                dotCount++;
                dots += ".";
            } else {
                dotCount = 0;
                dots = "..";
            }
            String totalText = loadText + dots;
            statusTextView.setText(totalText);
            scheduleDotAnimation();
        }
    }

    public void scheduleDotAnimation() {
        // Queues a single tick after 500 ms; animateDots then requeues itself while polling is
        // true.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 500);
    }

    public void stopPolling() {
        polling = false;
    }

    public void showSubmitting() {
        // Sets polling back to true but queues no tick; the dots only move once
        // scheduleDotAnimation is called.
        polling = true;
        submitButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        statusTextView.setText(EventBus.getString(R.string.text_dialog_reportproblem_net));
        statusImage.setBackgroundResource(R.drawable.icon_report_up);
    }

    public void showSubmitError(long status) {
        // On error, the progress row is swapped for the submit button, and pressing that button
        // only dismisses the dialog.
        stopPolling();
        submitButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        statusTextView.setText(EventBus.getString(R.string.txt_report_submit_error));
        statusImage.setBackgroundResource(R.drawable.icon_report_reset);
    }

    public void showSubmitSuccess() {
        // On success, the progress row stays visible and the button stays hidden.
        stopPolling();
        submitButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        statusTextView.setText(EventBus.getString(R.string.txt_report_submit_success));
        statusImage.setBackgroundResource(R.drawable.icon_report_ok);
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        percentView.setText("0%");
        submitButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void setProgress(long value, long status) {
        AppLogger.logInfo("reqReportProblem setProgressBarValue " + value);
        // Values outside 1 to 200 are ignored and leave the bar unchanged. For example, 50 with
        // status 3 shows 50%, while any value in range with status 6 or higher shows 100%.
        if (value > 0 && value <= 200) {
            if (status < 6) {
                // value is at most 200 here, so the int conversion cannot overflow.
                progress = (int) value;
            } else {
                // from status 6 on, show the progress as complete
                progress = 100;
            }
            progressBar.setProgress(progress);
            percentView.setText(progress + "%");
        }
    }
}
