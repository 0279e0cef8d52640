/*
 * Handles email and phone registration and sends verification codes by email or SMS. Email
 * registration goes through register's checks and then the private registerEmail. registerByPhone
 * calls the backend directly with no local checks. Both registration tasks read the Pro status
 * only after a zero code, then call onRegisterResult with a success flag. After that comes either
 * the completion toast plus a LoginEvent, or a failure toast. The task field holds the
 * code-sending task started last.
 */
package com.valtavo.code.activity.login;

import andbackend.Andbackend;
import andbackend.ReplyStatus;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.android.code.TaskRunner.AsyncTask2;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.holder.LoginEvent;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.InputValidator;
import com.valtavo.code.util.StatusCodes;

/**
 * 注册页 Presenter
 * 负责邮箱注册、手机注册、验证码发送
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * Only sendEmailCode and sendPhoneCode assign this field; the two registration methods build
     * local tasks under the same name.
     */
    private AsyncTask2<ReplyStatus> task;

    /**
     * 邮箱注册
     */
    public void register(String account, String password, String confirmPassword,
                         String verifyCode, final String extra) {
        // Checks run in order: email format, password match, account length 6..32, password length
        // 6..32, then isOrdinaryText. Only the first failing check shows its toast; for example,
        // an invalid email with mismatched passwords shows only email_invailed. The verification
        // code is not checked.
        if (!AppUtils.isValidEmail(account)) {
            ToastUtil.showToast(R.string.email_invailed);
            return;
        }
        if (!password.equals(confirmPassword)) {
            ToastUtil.showToast(R.string.password_mismatch);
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
        if (!InputValidator.isOrdinaryText(account)) {
            ToastUtil.showToast(R.string.account_regexZST_Or);
            return;
        }
        // The dialog opened here is closed in registerEmail's onSuccess.
        showDialog("RegisterPresenter");
        registerEmail(account, password, verifyCode, extra);
    }

    /**
     * 手机注册
     */
    public void registerByPhone(final String phone, final String password, final String vCode, final String extra) {
        // Runs no input checks of its own; phone, password, code and extra go to signUpPhoneUser
        // as given, with an empty third argument and Build.MODEL last.
        AsyncTask2<Pair<Long, ReplyStatus>> task = new AsyncTask2<Pair<Long, ReplyStatus>>() {
            @Override
            public Pair<Long, ReplyStatus> doInBackground() {
                ReplyStatus replyStatus = Andbackend.signUpPhoneUser(phone, password, "", vCode, extra,
                        Build.MODEL);
                // Stays StatusCodes.VALUE_ONE unless the sign-up returned a zero code.
                Long isPro = StatusCodes.VALUE_ONE;
                if (replyStatus.getCode() == 0) {
                    isPro = Andbackend.isPro();
                }
                return new Pair<>(isPro, replyStatus);
            }

            @Override
            public void onSuccess(final Pair<Long, ReplyStatus> result) {
                dismissDialog("RegisterPresenter");
                if (result.second.getCode() == 0) {
                    runIfAttached(v -> v.onRegisterResult(true, result.first));
                    ToastUtil.showToast(R.string.register_complete);
                    EventBus.post(new LoginEvent());
                } else {
                    // A failed registration still calls onRegisterResult, with false and the
                    // default isPro value, before the toast appears.
                    runIfAttached(v -> v.onRegisterResult(false, result.first));
                    // Code 1006 takes priority over any server message and gets its own fixed
                    // toast.
                    if (result.second.getCode() == 1006) {
                        ToastUtil.showToast(R.string.text_dialog_userbind_userexists_error);
                    } else {
                        String msg = result.second.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(R.string.register_failed);
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }

    /**
     * 邮箱注册（通过验证码）
     */
    private void registerEmail(final String account, final String password, final String code, final String extra) {
        AsyncTask2<Pair<Long, ReplyStatus>> task = new AsyncTask2<Pair<Long, ReplyStatus>>() {
            @Override
            public Pair<Long, ReplyStatus> doInBackground() {
                // The password is passed as both the second and third arguments; register has
                // already required it to equal the confirmation.
                ReplyStatus replyStatus = Andbackend.signUp(account, password, password, code,
                        Build.MODEL, extra);
                Long isPro = StatusCodes.VALUE_ONE;
                if (replyStatus.getCode() == 0) {
                    isPro = Andbackend.isPro();
                }
                return new Pair<>(isPro, replyStatus);
            }

            @Override
            public void onSuccess(final Pair<Long, ReplyStatus> result) {
                dismissDialog("RegisterPresenter");
                if (result.second.getCode() == 0) {
                    runIfAttached(v -> v.onRegisterResult(true, result.first));
                    ToastUtil.showToast(R.string.register_complete);
                    EventBus.post(new LoginEvent());
                } else {
                    // As in registerByPhone, the view receives false and the default isPro value
                    // before the toast.
                    runIfAttached(v -> v.onRegisterResult(false, result.first));
                    if (result.second.getCode() == 1006) {
                        ToastUtil.showToast(R.string.text_dialog_userbind_userexists_error);
                    } else {
                        String msg = result.second.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(R.string.register_failed);
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }
            }
        };
        TaskRunner.execute(task);
    }

    /**
     * 发送邮箱验证码
     */
    public void sendEmailCode(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(R.string.txt_binding_emailHint);
            return;
        }
        showDialog("RegisterPresenter");

        task = new AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() {
                // Uses getEmailVerifyCode, not the New variant called by LoginPresenter, with a
                // fixed string literal as its second argument.
                return Andbackend.getEmailVerifyCode(email, "fotiaoqiang");
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                dismissDialog("RegisterPresenter");
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.txt_sendEmailCode_success);
                    // BindingActivity.TYPE_EMAIL tells the view which kind of code was sent.
                    runIfAttached(v -> v.onVerifyCodeSent(BindingActivity.TYPE_EMAIL, replyStatus.getMsg()));
                } else {
                    // On failure the view is told first; then code 1006, the server message, or
                    // the fallback text decides the toast.
                    runIfAttached(v -> v.onVerifyCodeFailed(BindingActivity.TYPE_EMAIL));
                    String msg = replyStatus.getMsg();
                    if (replyStatus.getCode() == 1006) {
                        ToastUtil.showToast(R.string.text_dialog_userbind_userexists_error);
                    } else if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(R.string.txt_sendSmsCode_failed);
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
                dismissDialog("RegisterPresenter");
                if (replyStatus.getCode() == 0) {
                    ToastUtil.showToast(R.string.txt_sendSmsCode_success);
                    // BindingActivity.TYPE_PHONE marks this reply as the SMS code, so the view can
                    // tell it apart from the email code.
                    runIfAttached(v -> v.onVerifyCodeSent(BindingActivity.TYPE_PHONE, replyStatus.getMsg()));
                } else {
                    runIfAttached(v -> v.onVerifyCodeFailed(BindingActivity.TYPE_PHONE));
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
