/*
 * A dialog that can't be cancelled and asks the user to pick login or register. It forwards the
 * choice to a single listener and then closes. With no listener set, either button just closes the
 * dialog.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;

public class SwitchBindingConfirmDialog extends Dialog {

    public interface SwitchBindingListener {
        public void onLogin();

        public void onRegister();
    }

    private SwitchBindingListener listener;

    /**
     * Uses the default dialog theme, unlike the dialogs here that pass MyDialog.
     */
    public SwitchBindingConfirmDialog(Context context) {
        super(context);
    }

    private void onRegisterClick(View view) {
        if (listener != null) {
            listener.onRegister();
        }
        // Dismisses only after the listener returns, so the listener runs while the dialog is
        // still showing.
        SwitchBindingConfirmDialog.this.dismiss();
    }

    private void onLoginClick(View view) {
        if (listener != null) {
            listener.onLogin();
        }
        SwitchBindingConfirmDialog.this.dismiss();
    }

    public void setListener(SwitchBindingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch_binding_confirm);
        // Outside touches and back presses are both disabled, so only the two buttons can close
        // it.
        setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        TextView subtitleText = this.findViewById(R.id.tv_subtitle_1);
        Button register = this.findViewById(R.id.btn_register);
        Button login = this.findViewById(R.id.btn_login);
        register.setOnClickListener(v -> onRegisterClick(v));
        login.setOnClickListener(v -> onLoginClick(v));
    }
}
