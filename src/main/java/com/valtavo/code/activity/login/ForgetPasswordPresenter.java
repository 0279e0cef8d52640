/*
 * Runs the three password-recovery requests: reset by account, reset by phone with a verification
 * code, and sending that phone code. Each public method first checks its input; on failure it
 * shows a toast and returns before any request. Otherwise it runs one Andbackend call in an
 * AsyncTask2 through TaskRunner and reads the ReplyStatus in onSuccess. A zero code means success
 * and leads to a toast and a ForgetPasswordView callback; any other code shows the server message,
 * or a fixed toast when that message is empty. The shared task field keeps only the task started
 * last.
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
import com.valtavo.code.util.InputValidator;

/**
 * 找回密码 Presenter（帐号/手机找回）
 */
public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordView> {

    /**
     * Every public method reassigns this field, so it refers to the most recently started request.
     */
    private AsyncTask2<ReplyStatus> task;

    /**
     * 使用帐号找回密码
     */
    public void forgetPassword(final String account, String password) {
        // The account is the only input checked here, with InputValidator.isOrdinaryText; if that
        // fails, the account-format toast shows and nothing is sent.
        if (!InputValidator.isOrdinaryText(account)) {
            ToastUtil.showToast(R.string.account_regexZST_Or);
            return;
        }
        // The dialog opens before the task starts, and onSuccess closes it first whatever the
        // reply code.
        showDialog("ForgetPasswordPresenter");

        task = new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                // The backend receives the account together with a fixed string literal.
                return Andbackend.forgetPassword(account, "fotiaoqiang");
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("ForgetPasswordPresenter");
                // On a zero code the success toast appears first, then onResetSuccess runs through
                // runIfAttached.
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.forget_success);
                    runIfAttached(v -> v.onResetSuccess());
                } else {
                    // When the server message is null or empty, TextUtils.isEmpty selects the
                    // fixed forget_failed toast instead, so an empty message never becomes a blank
                    // toast.
                    String msg = replyStatus.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.forget_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }

    /**
     * 使用手机找回密码
     */
    public void forgetPasswordByPhone(final String phone, final String vcode,
                                      final String areaCode, final String password) {
        // Only the password is checked here, inclusive 6..32: 6 and 32 pass, 5 and 33 are
        // rejected. Phone, code and area code go to the backend unchanged.
        if (password.length() < 6 || password.length() > 32) {
            ToastUtil.showToast(R.string.password_length);
            return;
        }
        showDialog("ForgetPasswordPresenter");

        task = new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                return Andbackend.forgetPasswordPhone(phone, vcode, areaCode, password);
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("ForgetPasswordPresenter");
                long code = replyStatus.getCode();
                if (code == 0) {
                    ToastUtil.showToast(R.string.txt_update_pwd_success);
                    runIfAttached(v -> v.onResetSuccess());
                } else {
                    String msg = replyStatus.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.forget_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }

    /**
     * 发送手机验证码
     */
    public void sendPhoneCode(final String phone, final String areaCode) {
        // The area code is checked before the phone number, so if both are empty only the
        // area-code toast appears.
        if (TextUtils.isEmpty(areaCode)) {
            ToastUtil.showToast(R.string.txt_toast_msg_inputArea);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.txt_binding_phoneHint);
            return;
        }

        task = new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                return Andbackend.getPhoneVerifyCode(areaCode, phone);
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("ForgetPasswordPresenter");
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.txt_sendSmsCode_success);
                    // On success the server's message text goes to onCodeSent.
                    runIfAttached(v -> v.onCodeSent(replyStatus.getMsg()));
                } else {
                    String msg = replyStatus.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.txt_sendSmsCode_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }
}
