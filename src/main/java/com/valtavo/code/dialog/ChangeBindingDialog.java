/*
 * Dialog fragment that offers to change the account binding. In initViews, the email button opens
 * BindingActivity with the CHANGE_BIND action and then closes the dialog, while the close button
 * only dismisses.
 */
package com.valtavo.code.dialog;

import android.content.Intent;
import android.view.View;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.activity.login.BindingActivity;

public class ChangeBindingDialog extends BaseDialogFragment {
    private void startBindingActivity(View view) {
        Intent changeBindIntent = new Intent(getActivity(),BindingActivity.class);
        changeBindIntent.setAction(BindingActivity.CHANGE_BIND);
        startActivity(changeBindIntent);
        // Dismissed after the activity is started, so the dialog is gone when the user comes back.
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.change_binding_email).setOnClickListener(v -> startBindingActivity(v));
        view.findViewById(R.id.close_button).setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_binding_dialog;
    }
}
