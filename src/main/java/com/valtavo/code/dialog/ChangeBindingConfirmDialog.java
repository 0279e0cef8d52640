/*
 * Asks the user to confirm changing a binding. It shows a subtitle built from the backend's
 * current user name and the name passed in, plus cancel and confirm buttons that both close the
 * dialog.
 */
package com.valtavo.code.dialog;

import andbackend.Andbackend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.fotiaoqiang.android.vpn.R;

public class ChangeBindingConfirmDialog extends Dialog {
    /**
     * Kept so onCreate can format the subtitle string resource.
     */
    private final Context context;
    private final String userName;
    private ConfirmListener confirmListener;

    public ChangeBindingConfirmDialog(Context context, String userName) {
        super(context);
        this.context = context;
        this.userName = userName;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * The listener runs before dismiss; with no listener set, confirm only closes the dialog.
     */
    private void onConfirmClicked(View view) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_binding_confirm);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are both disabled, so the two buttons are the only ways to
        // close it.
        setCancelable(false);

        TextView subtitleText = findViewById(R.id.tv_subtitle_1);
        Button cancelButton = findViewById(R.id.btn_cancel);
        Button confirmButton = findViewById(R.id.btn_confirm);

        // The resource gets two format arguments, Andbackend.getUserName() first and then
        // userName. The result is parsed as HTML in legacy mode, so tags in the formatted text
        // render as styling.
        subtitleText.setText(HtmlCompat.fromHtml(
                this.context.getString(R.string.dialog_change_binding_confirm_subtitle_1,
                        Andbackend.getUserName(),
                        this.userName), HtmlCompat.FROM_HTML_MODE_LEGACY));
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
