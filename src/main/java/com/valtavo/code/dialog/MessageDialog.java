/*
 * Shows a single message whose text is stored by setMessage and applied in onCreate. The
 * constructor without a cancelable flag keeps the default of true. When an anchor view and a list
 * of stacked dialogs are given, dismiss passes both to AppUtils.hideViewIfNoDialogShowing.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.util.AppUtils;

import java.util.List;

public class MessageDialog extends Dialog {

  private String message;
  private TextView messageText;
  /**
   * Used for both back-key cancel and outside-tap cancel in onCreate.
   */
  private boolean cancelable = true;

  private View anchorView;
  private List<Dialog> stackedDialogs;

  public MessageDialog(Context context, boolean cancelable) {
    super(context, R.style.MyDialog);
    this.cancelable = cancelable;

  }

  public MessageDialog(Context context, View anchorView, List<Dialog> stackedDialogs) {
    super(context, R.style.MyDialog);
    this.anchorView = anchorView;
    this.stackedDialogs = stackedDialogs;
  }

  public MessageDialog(Context context, View anchorView, List<Dialog> stackedDialogs,
                       boolean cancelable) {
    super(context, R.style.MyDialog);
    this.anchorView = anchorView;
    this.stackedDialogs = stackedDialogs;
    this.cancelable = cancelable;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_alert);
    setCanceledOnTouchOutside(cancelable);
    setCancelable(cancelable);

    bindViews();
    applyMessage();
  }

  private void applyMessage() {
    // setMessage after onCreate only stores the text; the shown view is not updated.
    if (message != null) {
      messageText.setText(message);
    }
  }

  private void bindViews() {
    messageText = findViewById(R.id.tv_message);
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Dialogs built without an anchor or a list skip this step.
    if (stackedDialogs != null && anchorView != null) {
      AppUtils.hideViewIfNoDialogShowing(stackedDialogs, anchorView);
    }
  }
}
