/*
 * Shows a route-switch notice whose layout depends on type. Type 0 shows a fixed message with a
 * single OK button. Type 1 shows two buttons and a message with freeRate formatted in. Type 2
 * shows two buttons and a text with colour spans placed by langFlag. Close and OK only dismiss.
 * Left calls its listener only in type 1, right always calls its listener, and both then dismiss.
 * Every dismiss hides the anchor view if it is visible.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;

public class SwitchRouteDialog extends Dialog {

  private Context context;
  private TextView stripText;
  private TextView strip2Text;
  private TextView leftButton;
  private TextView rightButton;
  private ImageButton closeButton;
  private TextView okButton;

  private LinearLayout twoButtonLayout;

  private OnLeftClickListener leftListener;
  private OnRightClickListener rightListener;
  /**
   * Types other than 0, 1 and 2 leave every view as the layout defines it.
   */
  private int type = 0;
  private View anchorView;
  /**
   * Substituted by String.format into the type 1 text, so the format string must take a long. A
   * value of 30 becomes "30".
   */
  private long freeRate;
  private int langFlag;

  /**
   * freeRate is only shown for type 1, and langFlag only matters for type 2.
   */
  public SwitchRouteDialog(Context context, View anchorView, int type, int langFlag, long freeRate) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.anchorView = anchorView;
        this.type = type;
        this.langFlag = langFlag;
        this.freeRate = freeRate;

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_switchroute);
    // Only outside taps are blocked; setCancelable is not called, so the back key keeps the Dialog
    // default.
    setCanceledOnTouchOutside(false);

    setupViews();
  }

  private void setupViews() {
    stripText = findViewById(R.id.txt_strip);
    strip2Text = findViewById(R.id.txt_strip2);
    twoButtonLayout = findViewById(R.id.layout_twoBtn);
    leftButton = findViewById(R.id.btn_SubmitLeft);
    rightButton = findViewById(R.id.btn_SubmitRight);
    closeButton = findViewById(R.id.btn_close);
    okButton = findViewById(R.id.btn_SubmitOk);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    leftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // In type 2 the left button is labelled as a return action and only dismisses. In type 0
        // it sits in the hidden two-button row.
        if(type == 1){
          if (leftListener != null) {
            leftListener.onLeftAction();
          }
        }
        dismiss();
      }
    });

    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener is read at click time, so it may be set after the dialog is shown.
        if(rightListener != null){
          rightListener.onRightAction();
        }
        dismiss();
      }
    });

    if(type == 0){
      stripText.setText(R.string.text_switchroute_dialog_repeat_userFree);
      strip2Text.setVisibility(View.GONE);
      okButton.setVisibility(View.VISIBLE);
      twoButtonLayout.setVisibility(View.GONE);
    }
    else if(type == 1){
      okButton.setVisibility(View.GONE);
      twoButtonLayout.setVisibility(View.VISIBLE);
      strip2Text.setVisibility(View.VISIBLE);

      // Type 1 fills the text through EventBus.getString, while type 2 reads its string from the
      // constructor's context.
      String freeUserText = String.format(EventBus.getString(R.string.text_switchroute_dialog_free_userFree), freeRate);
      stripText.setText(freeUserText);
      strip2Text.setText(R.string.text_switchroute_dialog_free_userFree2);
      leftButton.setText(R.string.text_switchroute_dialog_btn_userFree);

    }
    else if(type == 2){
      okButton.setVisibility(View.GONE);
      twoButtonLayout.setVisibility(View.VISIBLE);
      strip2Text.setVisibility(View.GONE);
      leftButton.setText(R.string.text_switchroute_dialog_btn_return);

      SpannableStringBuilder stBuilder = new SpannableStringBuilder(context.getString(R.string.text_switchroute_dialog_pro_strip));
      // Span offsets are fixed character indexes into pro_strip, so they must be rechecked
      // whenever that text or a translation changes. The end offset may not pass the text length,
      // or setSpan throws. langFlag 0 needs at least 74 characters and the other flag at least
      // 270.
      if(langFlag == 0) {
        // End offsets are exclusive, so these spans colour characters 20 to 25, 46 to 48 and 68 to
        // 73. EXCLUSIVE_EXCLUSIVE keeps text inserted at a span edge uncoloured.
        stBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text)), 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text)), 46, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text)), 68, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }else {
        stBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text)), 56, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text)), 132, 141, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text)), 235, 270, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      stripText.setText(stBuilder);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // The visibility check makes a repeated dismiss leave the anchor as it is.
    if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
      anchorView.setVisibility(View.GONE);
    }
  }

  public void setOnLeftClickListener(OnLeftClickListener listener) {
    this.leftListener = listener;
  }

  public void setOnRightClickListener(OnRightClickListener listener) {
    this.rightListener = listener;
  }

  // Left button click callback
  public interface OnLeftClickListener {

    void onLeftAction();
  }

  // Right button click callback
  public interface OnRightClickListener {

    void onRightAction();
  }
}
