/*
 * Drives the login screen by validating input, running Andbackend calls through TaskRunner, and
 * turning each ReplyStatus into toasts, LoginView callbacks and a posted LoginEvent. There are two
 * login paths: loginByEmail, and login, which hands off to the private switchAccount. Each path
 * asks Andbackend.isPro() for the Pro status inside the same background step, and only after a
 * zero reply code, so the view receives both values together. The remaining methods send phone or
 * email codes and load ConfigStatus. A zero code means success in every reply-status check here.
 */
package com.valtavo.code.activity.login;

import andbackend.Andbackend;
import andbackend.ConfigStatus;
import andbackend.ReplyStatus;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.fotiaoqiang.android.vpn.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.android.code.TaskRunner.AsyncTask2;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.holder.LoginEvent;
import com.valtavo.code.util.StatusCodes;

/**
 * 登录页 Presenter
 * 负责登录请求、验证码发送、配置信息获取
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Only sendPhoneVerifyCode assigns this field, and each call replaces the previous task.
     */
    private AsyncTask2<ReplyStatus> codeTask;
    /**
     * Holds the account from the latest login() call that passed validation. It is set before the
     * request runs, so it keeps that value even when the login then fails.
     */
    String lastAccount;

    private final String sameAccountHint = "同一个账户登录超过";
    private final String sameAccountHintEn = "logged on to the same account";

    /**
     * 邮箱+验证码登录
     */
    public void loginByEmail(final String account, final String token, final String code,
                             final String deviceId, final String extra) {
        // Checks run in this order: empty account, account length 6..32 inclusive, then empty
        // code. The token is not checked. For example, "abc12" has 5 characters and gets the
        // account_length toast.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(R.string.account_empty);
            return;
        }
        if (account.length() < 6 || account.length() > 32) {
            ToastUtil.showToast(R.string.account_length);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.txt_binding_phoneCodeHint);
            return;
        }
        showDialog("LoginPresenter");

        AsyncTask2<Pair<Long, ReplyStatus>> task = new AsyncTask2<Pair<Long, ReplyStatus>>() {
            @Override
            public Pair<Long, ReplyStatus> doInBackground() {
                // Pro status is queried only after a zero reply code; otherwise
                // StatusCodes.VALUE_ONE is used as the default. The Pair carries the status and
                // the reply together to onSuccess.
                ReplyStatus replyStatus = Andbackend.switchAccountEmail(account, token, code, deviceId, extra);
                long isPro;
                if (replyStatus.getCode() == 0) {
                    isPro = Andbackend.isPro();
                } else {
                    isPro = StatusCodes.VALUE_ONE;
                }
                return new Pair<>(isPro, replyStatus);
            }

            @Override
            public void onSuccess(final Pair<Long, ReplyStatus> result) {
                dismissDialog("LoginPresenter");
                // On success the view is told first, then the toast and the LoginEvent. On
                // failure a fixed toast is shown and the server message is not used.
                if (result.second.getCode() == 0) {
                    runIfAttached(v -> v.onLoginSuccess(result.first));
                    ToastUtil.showToast(R.string.login_success);
                    EventBus.post(new LoginEvent());
                } else {
                    ToastUtil.showToast(R.string.login_failed);
                }
            }
        };
        TaskRunner.execute(task);
    }

    /**
     * 手机号登录（phoneType=1）或普通帐号登录
     */
    public void login(int phoneType, final String areaCode, final String account,
                      final String password, final String extra) {
        // When phoneType is 1, only emptiness is checked: an empty account shows the phone-account
        // toast and an empty password shows the phone-code hint, and no length rules apply.
        if (phoneType == 1) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(R.string.account_empty_phone);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(R.string.txt_binding_phoneCodeHint);
                return;
            }
        } else {
            // For any other phoneType, both emptiness checks run before both length checks, so an
            // empty account gets account_empty and not account_length.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(R.string.account_empty);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(R.string.password_empty);
                return;
            }
            if (account.length() < 6 || account.length() > 32) {
                ToastUtil.showToast(R.string.account_length);
                return;
            }
            if (password.length() < 6 || password.length() > 32) {
                ToastUtil.showToast(R.string.password_length);
                return;
            }
        }

        // The dialog opened here is closed by switchAccount's onSuccess; lastAccount is stored
        // before the request starts.
        showDialog("LoginPresenter");
        lastAccount = account;
        switchAccount(areaCode, account, password, extra);
    }

    /**
     * 切换/登录帐号
     */
    private void switchAccount(final String areaCode, final String account,
                               final String password, final String extra) {
        AsyncTask2<Pair<Long, ReplyStatus>> task = new AsyncTask2<Pair<Long, ReplyStatus>>() {
            @Override
            public Pair<Long, ReplyStatus> doInBackground() {
                // Build.MODEL is passed as the device-model argument.
                ReplyStatus replyStatus = Andbackend.switchAccount(areaCode, account, password,
                        Build.MODEL, extra);
                // This default remains when the reply code is non-zero, because isPro() is only
                // called after success.
                Long isPro = StatusCodes.VALUE_ONE;
                if (replyStatus.getCode() == 0) {
                    isPro = Andbackend.isPro();
                }
                return new Pair<>(isPro, replyStatus);
            }

            @Override
            public void onSuccess(final Pair<Long, ReplyStatus> result) {
                dismissDialog("LoginPresenter");
                if (result.second.getCode() == 0) {
                    runIfAttached(v -> v.onLoginSuccess(result.first));
                    ToastUtil.showToast(R.string.login_success);
                    // The user name is fetched in a second background task. The Crashlytics user
                    // id and the LoginEvent wait for it, so both come after onLoginSuccess.
                    TaskRunner.execute(new AsyncTask2<String>() {
                        @Override
                        public String doInBackground() {
                            return Andbackend.getUserName();
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The user name fetched in the background becomes the Crashlytics user
                            // id before LoginEvent is posted.
                            FirebaseCrashlytics.getInstance().setUserId(result);
                            EventBus.post(new LoginEvent());
                        }
                    });
                } else {
                    // A failed login shows the server message when there is one, otherwise the
                    // fixed login_failed text.
                    String msg = result.second.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.login_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }

    /**
     * 发送手机验证码（登录时使用）
     */
    public void sendPhoneVerifyCode(final String phone, final String areaCode) {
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
        showDialog("LoginPresenter");

        codeTask = new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                return Andbackend.getPhoneVerifyCode(areaCode, phone);
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("LoginPresenter");
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.txt_sendSmsCode_success);
                    // On success the server's message goes to onPhoneCodeSent after the success
                    // toast.
                    runIfAttached(v -> v.onPhoneCodeSent(replyStatus.getMsg()));
                } else {
                    // On failure the view is told first, and the toast comes after.
                    runIfAttached(v -> v.onCodeSendFailed());
                    String msg = replyStatus.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.txt_sendSmsCode_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        };
        TaskRunner.execute(codeTask);
    }

    /**
     * 获取配置信息
     */
    public void fetchConfig() {
        // Runs with no dialog and no input checks; the ConfigStatus goes to the view exactly as
        // returned, with no code check.
        TaskRunner.execute(new AsyncTask2<ConfigStatus>() {
            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(ConfigStatus status) {
                runIfAttached(v -> v.onConfigLoaded(status));
            }
        });
    }

    /**
     * 发送邮箱验证码（登录时使用）
     */
    public void sendEmailCode(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(R.string.txt_binding_emailHint);
            return;
        }
        showDialog("LoginPresenter");

        TaskRunner.execute(new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                // Uses getEmailVerifyCodeNew with a fixed string literal as its second argument.
                return Andbackend.getEmailVerifyCodeNew(email, "fotiaoqiang");
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("LoginPresenter");
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.txt_sendEmailCode_success);
                    runIfAttached(v -> v.onEmailCodeSent(replyStatus.getMsg()));
                } else {
                    String msg = replyStatus.getMsg();
                    // Code 1006 is tested before the message, so its fixed toast replaces any
                    // server text; other failures show the message, or the SMS-failure string when
                    // the message is empty.
                    if (replyStatus.getCode() == 1006) {
                        ToastUtil.showToast(R.string.text_dialog_userbind_userexists_error);
                    } else if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.txt_sendSmsCode_failed);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }
            }
        });
    }
}
