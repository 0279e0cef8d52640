/*
 * Shows a yes/no dialog whose yes button stays disabled until a countdown reaches zero. Labels and
 * listeners are stored by the setters before onCreate and applied once the views are bound.
 * startCountdown then posts tickRunnable on the caller's Handler once a second, and each tick
 * lowers the count and refreshes the label. At zero the countdown row hides and yes is enabled,
 * and dismiss drops any pending tick. setNoButton stores the no label together with the yes
 * listener, and setYesButton stores the yes label with the no listener.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.util.PrefsStore;

/**
 * 倒计时
 */
public class CountdownDialog extends Dialog {


  private OnYesListener yesListener;
  
  private OnNoListener noListener;

  private Button yesButton;

  private Button noButton;

  private String titleValue;

  private String messageValue;

  private String yesValue;

  private String noValue;

  private TextView titleText;

  private TextView messageText;
  
  private ImageButton closeButton;
  
  /**
   * Seconds left; the constructor and startCountdown replace this default.
   */
  private long countdown = 10;    //10s倒计时

  private TextView closeTimeText;

  private LinearLayout countdownLayout;

  /**
   * Supplied by the caller and used to schedule ticks; it must be non-null before startCountdown
   * runs.
   */
  private Handler handler = null;

  private TextView titleTopText;

  /**
   * Trace from 3: the label shows 3, then after one second 2 and a repost, then 1 and a repost,
   * then 0, where updateCountdown hides the row and enables yes and nothing more is posted.
   */
  private Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      countdown--;
      updateCountdown();
      if (countdown > 0) {
        handler.postDelayed(tickRunnable, 1000);
      } else {
        handler.removeCallbacks(tickRunnable);
      }
    }
  };

  public CountdownDialog(Context context, Handler handler, long countdown) {
    super(context, R.style.MyDialog);
    this.countdown = countdown;
    this.handler = handler;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_bindingacount);

    // initViews must run first because applyTexts and bindListeners dereference the bound views.
    initViews();
    applyTexts();
    bindListeners();
  }

  private void applyTexts() {
    if (titleValue != null) {
      titleText.setText(titleValue);
    }
    if (messageValue != null) {
      messageText.setText(messageValue);
    }
    if (yesValue != null) {
      yesButton.setText(yesValue);
    }
    if (noValue != null) {
      noButton.setText(noValue);
    }

    // A retryCount of exactly 1 selects the first top title; any other count selects the second.
    // startCountdown repeats this choice.
    if (MyApplication.retryCount == 1) {
      titleTopText.setText(R.string.dialog_bingAcount_msg1);
    }else {
      titleTopText.setText(R.string.dialog_exit_title);
    }

    // If the constructor was given 0 or less, this already hides the countdown row and enables yes
    // without any tick.
    updateCountdown();

  }

  private void bindListeners() {
    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (yesListener != null) {
          yesListener.onYes();
        }
      }
    });

    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (noListener != null) {
          noListener.onNo();
        }
      }
    });

    // The close button calls the yes listener rather than dismissing the dialog.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(yesListener != null){
          yesListener.onYes();
        }
      }
    });
  }

  private void initViews() {
    yesButton = findViewById(R.id.btn_yes);
    noButton = findViewById(R.id.btn_no);
    titleText = findViewById(R.id.tv_title);
    messageText = findViewById(R.id.tv_message);
    closeButton = findViewById(R.id.btn_close);
    closeTimeText = findViewById(R.id.tx_closeTime);
    countdownLayout = findViewById(R.id.layout_time);
    titleTopText = findViewById(R.id.tv_titleTop);

    // Only once an email verification code has been requested does the close button show and the
    // dialog become cancelable by back or an outside tap.
    if (PrefsStore.isEmailVerificationCodeRequested(getContext())) {
      closeButton.setVisibility(View.VISIBLE);
      setCanceledOnTouchOutside(true);
      setCancelable(true);

    } else {
      setCanceledOnTouchOutside(false);
      setCancelable(false);
    }
    // Only updateCountdown enables it again, once the count is at or below zero.
    yesButton.setEnabled(false);
  }

  public void setNoButton(String no, OnYesListener listener) {
    if (no != null) {
      this.noValue = no;
    }
    this.yesListener = listener;
  }

  /**
   * A time of 0 or less keeps the current count and schedules nothing. The call must come after
   * onCreate because it writes to the bound views.
   */
  public void startCountdown(long time) {
    if (time > 0) {
      this.countdown = time;
      updateCountdown();
      handler.postDelayed(tickRunnable, 1000);
    }

    if (MyApplication.retryCount == 1) {
      titleTopText.setText(R.string.dialog_bingAcount_msg1);
    }else {
      titleTopText.setText(R.string.dialog_exit_title);
    }
  }

  public void setYesButton(String yes, OnNoListener listener) {
    if (yes != null) {
      this.yesValue = yes;
    }
    this.noListener = listener;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // A dismissed dialog stops its ticking.
    if (handler != null) {
      handler.removeCallbacks(tickRunnable);
    }
  }

  private void updateCountdown() {
    closeTimeText.setText(String.valueOf(countdown));
    if (countdown <= 0) {
      countdownLayout.setVisibility(View.GONE);
      yesButton.setEnabled(true);
    }
  }

  // The interface of left button
  public interface OnYesListener {

    void onYes();
  }

  // The interface of right button
  public interface OnNoListener {



    void onNo();
  }
}
