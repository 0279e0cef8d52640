/*
 * Runs the register or change-binding form. A send-code click goes to the presenter, whose success
 * callback starts the matching CodeCountDownTimer. The submit click checks the chosen form and
 * passes a request to confirmThen. confirmThen runs it at once, or after a confirm dialog when the
 * intent action is CHANGE_BIND. A successful registration returns RESULT_OK, which LoginActivity
 * treats as a finished login.
 */
package com.valtavo.code.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.dialog.ChangeBindingConfirmDialog;
import com.valtavo.code.util.PrefsStore;

/**
 * 注册/绑定页：邮箱+邮件验证码或手机+短信验证码；action 为 CHANGE_BIND 时为修改绑定，提交前先确认
 */
public class BindingActivity extends BaseActivity<RegisterView, RegisterPresenter> implements RegisterView {

    /**
     * These are the usageType values of onVerifyCodeSent; any value other than TYPE_PHONE starts
     * the email timer.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    /**
     * The app package followed directly by "BindingActivity.CHANGE_BIND", as the callers write it.
     */
    public static final String CHANGE_BIND = R.class.getPackage().getName() + "BindingActivity.CHANGE_BIND";

    private RadioGroup registerTypeGroup;
    private View emailLayout, phoneLayout;
    private EditText emailInput, emailCodeInput, confirmPasswordInput, areaCodeInput, phoneInput,
            phoneCodeInput, passwordInput;
    /**
     * Each timer owns one send button. Both are cancelled in onDestroy so that no tick reaches a
     * destroyed screen.
     */
    private CodeCountDownTimer emailTimer, phoneTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTypeGroup = findViewById(R.id.rg_registerType);
        emailLayout = findViewById(R.id.layout_email);
        phoneLayout = findViewById(R.id.layout_phone);
        emailInput = findViewById(R.id.edit_email);
        emailCodeInput = findViewById(R.id.edit_emailCode);
        confirmPasswordInput = findViewById(R.id.edit_confirmPassword);
        areaCodeInput = findViewById(R.id.edit_areaCode);
        phoneInput = findViewById(R.id.edit_phone);
        phoneCodeInput = findViewById(R.id.edit_phoneCode);
        passwordInput = findViewById(R.id.edit_password);
        emailTimer = new CodeCountDownTimer(findViewById(R.id.btn_sendEmailCode));
        phoneTimer = new CodeCountDownTimer(findViewById(R.id.btn_sendPhoneCode));
        // Runs only when the selection changes, so the layout's own visibilities stay until the
        // user picks a type.
        registerTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            emailLayout.setVisibility(checkedId == R.id.rb_email ? View.VISIBLE : View.GONE);
            phoneLayout.setVisibility(checkedId == R.id.rb_phone ? View.VISIBLE : View.GONE);
            // Only the email registration takes a confirmation.
            confirmPasswordInput.setVisibility(checkedId == R.id.rb_email ? View.VISIBLE : View.GONE);
        });
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(isChangeBinding() ? R.string.binding_change_title : R.string.txt_register_title);
    }

    private boolean isChangeBinding() {
        // A null action gives false, because equals is called on the constant; the check runs
        // again at every submit.
        return CHANGE_BIND.equals(getIntent().getAction());
    }

    /**
     * Trims the input, so a field holding only spaces counts as empty in the checks.
     */
    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_sendEmailCode:
                presenter.sendEmailCode(text(emailInput));
                break;
            case R.id.btn_sendPhoneCode:
                presenter.sendPhoneCode(text(phoneInput), text(areaCodeInput));
                break;
        }
    }

    public void OnLayoutBack(View view) {
        finish();
    }

    /**
     * The presenter checks the email form and the passwords; it does not check the codes, nor
     * anything of a phone registration, so those are checked here.
     */
    private void submit() {
        String password = text(passwordInput);
        // Anything other than the phone button, including no selection (-1), takes the email path.
        if (registerTypeGroup.getCheckedRadioButtonId() == R.id.rb_phone) {
            String phone = text(phoneInput);
            String code = text(phoneCodeInput);
            // The checks run in order and only the first missing field is reported: an empty phone
            // and an empty code show just the phone hint.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(R.string.txt_binding_phoneHint);
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(R.string.txt_binding_phoneCodeHint);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(R.string.password_empty);
            } else {
                // The lambda captures phone, password and code as read now, so edits made while
                // the confirm dialog is open are not sent.
                confirmThen(phone, () -> presenter.registerByPhone(phone, password, code, ""));
            }
        } else {
            String email = text(emailInput);
            String code = text(emailCodeInput);
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(R.string.txt_binding_phoneCodeHint);
            } else {
                // Email, password and code are captured now, but the confirm password is read
                // inside the lambda, so its value is taken when the request finally runs.
                confirmThen(email, () -> presenter.register(email, password, text(confirmPasswordInput), code, ""));
            }
        }
    }

    /**
     * In change-binding mode the request waits for ChangeBindingConfirmDialog.
     */
    private void confirmThen(String newUser, Runnable request) {
        if (!isChangeBinding()) {
            request.run();
            return;
        }
        ChangeBindingConfirmDialog dialog = new ChangeBindingConfirmDialog(this, newUser);
        // The request runs only on confirm; closing the dialog any other way sends nothing.
        dialog.setConfirmListener(request::run);
        dialog.show();
    }

    @Override
    public void onRegisterResult(boolean success, Long isPro) {
        // A failed result keeps the form open so the user can try again.
        if (success) {
            // LoginActivity reads this RESULT_OK from its register request as a finished login and
            // closes as well.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onVerifyCodeSent(int usageType, String msg) {
        // Only an email code sets the stored requested flag. Either kind then disables its own
        // button for the countdown.
        if (usageType == TYPE_EMAIL) {
            PrefsStore.setEmailVerificationCodeRequested(this, true);
        }
        (usageType == TYPE_PHONE ? phoneTimer : emailTimer).startCounting();
    }

    @Override
    public void onVerifyCodeFailed(int usageType) {
        // The presenter shows the failure; the button was never disabled.
    }

    @Override
    protected void onDestroy() {
        // The timers are cancelled before super so that none keeps updating its button after the
        // screen goes away.
        emailTimer.cancel();
        phoneTimer.cancel();
        super.onDestroy();
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }
}
