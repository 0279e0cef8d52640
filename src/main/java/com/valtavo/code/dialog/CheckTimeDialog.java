/*
 * Plain dialog asking the user to check the device clock, with an optional title, message and link
 * text over the layout's defaults. onCreate sets the layout, then initViews finds the views and
 * wires the buttons, then bindText fills them, so the views exist before any text is set. The
 * close button dismisses, hides the anchor view and opens the system date settings unless
 * setOpenSettings(false) was called. The check button only forwards to the CheckTimeListener.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.activity.MainActivity;

public class CheckTimeDialog extends Dialog {
    private Context context;
    private boolean openSettings;
    /**
     * Set once the date settings screen has been launched; nothing in this class resets it.
     */
    private boolean settingsOpened;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private ImageButton closeButton;
    /**
     * Optional; with no listener the check button does nothing.
     */
    private CheckTimeListener listener;
    private TextView linkView;
    private String link;
    private Button checkTimeButton;
    /**
     * View from the host screen that closeAndOpenDateSettings hides when it closes the dialog.
     */
    private View anchorView;


    public interface CheckTimeListener {
        void onCheckTime();
    }

    /**
     * openSettings defaults to true, so closing opens date settings unless a caller turns it off.
     */
    public CheckTimeDialog(Context context, View view, String title, String message, String link) {
        super(context, R.style.MyDialog);
        this.anchorView = view;
        this.title = title;
        this.message = message;
        this.context = context;
        this.link = link;
        this.openSettings = true;
        this.settingsOpened = false;
    }

    private void bindText() {

        // A null or empty string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(link)) {
            linkView.setText(link);
        }
    }

    private void initViews() {
        closeButton = findViewById(R.id.btn_close);
        messageView = findViewById(R.id.tv_message);
        titleView = findViewById(R.id.tv_title);
        linkView = findViewById(R.id.txtLink);
        checkTimeButton = findViewById(R.id.btn_checktime);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndOpenDateSettings();
            }
        });
        checkTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckTime();
                }
            }
        });
    }

    public void closeAndOpenDateSettings() {
        // Dismissed first, so the dialog is gone before the settings screen opens.
        super.dismiss();
        if (anchorView != null) {
            // Only a visible anchor is switched to GONE; an INVISIBLE one is left as it is.
            if (anchorView.getVisibility() == View.VISIBLE) {
                anchorView.setVisibility(View.GONE);
            }
        }
        // The cast on the next line requires the dialog's context to be MainActivity; any other
        // context throws ClassCastException here.
        if (openSettings) {
            ((MainActivity) context).startActivity(new Intent("android.settings.DATE_SETTINGS"));
            settingsOpened = true;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOpenSettings(boolean openSettings) {
        this.openSettings = openSettings;
    }

    public void setListener(CheckTimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checktime);
        // Outside taps are ignored, so the dialog closes through its close button or a back press.
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, because findViewById searches the content set just before.
        initViews();
        bindText();
    }
}
