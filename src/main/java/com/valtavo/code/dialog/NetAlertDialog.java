/*
 * An alert dialog that shows a message and, only in mode 1, a row of yes/no buttons whose clicks
 * go to listeners. The listeners are read at click time, so they can be set before or after
 * show(). The context must be an Activity, because the close path casts it to one.
 */
package com.valtavo.code.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;

public class NetAlertDialog extends Dialog {

    public interface ConfirmListener {
        public void onConfirmClick();
    }

    public interface CancelListener {
        public void onCancelClick();
    }

    public interface OnCloseClickListener {
        public void onCloseClick();
    }

    private ImageButton closeButton;

    private LinearLayout buttonsLayout;

    private Button yesButton;

    private Button noButton;

    private TextView messageView;

    private ConfirmListener yesListener;

    private CancelListener noListener;

    private OnCloseClickListener closeListener;

    private View parentView;

    private Context context;

    private String message;

    /**
     * Only 1 shows the yes/no buttons; any other value hides them.
     */
    private int mode = 0;

    /**
     * Only stores the values; the views don't exist until onCreate, which applies mode and
     * message.
     */
    public NetAlertDialog(Context context, View parentView, int mode, String message) {
        super(context, R.style.MyDialog);
        this.parentView = parentView;
        this.context = context;
        this.mode = mode;
        this.message = message;
    }

    /**
     * Every close path ends here, including the close button when no close listener is set, so
     * closing always finishes the activity.
     */
    private void closeDialog() {
        // super.dismiss() is called directly because this class's dismiss() routes back here and
        // would otherwise recurse.
        super.dismiss();
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            parentView.setVisibility(View.GONE);
        }
        ((Activity) context).finish();
    }

    @Override
    public void dismiss() {
        // Sends any outside call to dismiss through closeDialog, so it also hides the parent view
        // and finishes the activity.
        closeDialog();
    }

    public void setNoListener(CancelListener noListener) {
        this.noListener = noListener;
    }

    public void setYesListener(ConfirmListener yesListener) {
        this.yesListener = yesListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_netalert);
        setCanceledOnTouchOutside(false);

        // findViews must run first, because updateMessage and setButtonListeners both use the
        // views it assigns.
        findViews();

        updateMessage();

        setButtonListeners();

    }

    private void updateMessage() {
        if (mode == 1) {
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }

        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    private void setButtonListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays open; neither
                // button closes it on its own.
                if (yesListener != null) {
                    yesListener.onConfirmClick();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onCancelClick();
                }
            }
        });
    }

    private void findViews() {
        closeButton = findViewById(R.id.btn_close);
        yesButton = findViewById(R.id.btn_yes);
        noButton = findViewById(R.id.btn_no);
        messageView = findViewById(R.id.tv_message);
        buttonsLayout = findViewById(R.id.layout_buttons);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A close listener replaces the default close path entirely, so the dialog stays
                // open unless that listener closes it.
                if (closeListener != null) {
                    closeListener.onCloseClick();
                } else {
                    closeDialog();
                }
            }
        });

    }

}
