/*
 * Checks a password change and sends it. The checks run in order: old password non-empty, new
 * password non-empty, new equal to confirmation, then new length 6..32. The first failing check
 * shows its toast and stops. Input that passes opens the dialog and sends only the old and new
 * passwords to Andbackend.changePassword. A zero code shows the success toast and calls
 * onPasswordUpdated; any other code shows the server message, or a fixed failure toast when that
 * message is empty.
 */
package com.valtavo.code.activity.login;

import andbackend.Andbackend;
import andbackend.ReplyStatus;

import android.text.TextUtils;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.android.code.TaskRunner.AsyncTask2;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BasePresenter;

/**
 * 修改密码页 Presenter
 */
public class UpdatePwdPresenter extends BasePresenter<UpdatePwdView> {

    private AsyncTask2<ReplyStatus> task;

    public void changePassword(final String oldPassword, final String newPassword,
                               String confirmPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToast(R.string.txt_updatepwd_oldPwdHint);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(R.string.txt_updatepwd_newHint);
            return;
        }
        // The confirmation is never checked for emptiness on its own; because the new password is
        // already non-empty, an empty confirmation fails this equality check.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast(R.string.password_mismatch);
            return;
        }
        // Only the new password's length is checked, and the confirmation matches it by now; for
        // example, "abcde" in both fields gets password_length.
        if (newPassword.length() < 6 || newPassword.length() > 32) {
            ToastUtil.showToast(R.string.password_length);
            return;
        }

        showDialog("UpdatePwdPresenter");
        task = new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                return Andbackend.changePassword(oldPassword, newPassword);
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("UpdatePwdPresenter");
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.txt_update_pwd_success);
                    runIfAttached(v -> v.onPasswordUpdated());
                } else {
                    String msg = replyStatus.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.txt_update_pwd_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }
}
