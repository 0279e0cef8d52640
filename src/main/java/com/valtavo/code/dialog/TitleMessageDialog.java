/*
 * A dialog that shows a title and a message. It can be closed by its close button, by a touch
 * outside it, or by dismiss; the button and dismiss both go through closeDialog, which hides the
 * parent view when it is visible.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;

public class TitleMessageDialog extends Dialog {

    private ImageButton closeButton;

    private TextView messageView;

    private TextView titleView;

    private View parentView;

    private String title, message;

    public TitleMessageDialog(Context context, View parentView, String title, String message) {
        super(context, R.style.MyDialog);
        this.parentView = parentView;
        this.title = title;
        this.message = message;
    }

    private void closeDialog() {
        // super.dismiss() is called directly because dismiss() here routes back to this method.
        super.dismiss();
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            parentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        closeDialog();
    }

    /**
     * Only stores the text, which updateTexts reads in onCreate; calling this after the dialog's
     * first show doesn't change the message already displayed.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newalert);
        // Unlike the other alert dialogs here, a touch outside closes this one.
        setCanceledOnTouchOutside(true);

        findViews();
        // Must follow findViews, since it writes into the views that findViews assigns.
        updateTexts();
    }

    private void updateTexts() {
        // A null or empty title or message keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    private void findViews() {
        closeButton = findViewById(R.id.btn_close);
        messageView = findViewById(R.id.tv_message);
        titleView = findViewById(R.id.tv_title);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }
}
