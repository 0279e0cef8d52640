/*
 * Runs the login screen, with account, phone-code and email-code forms picked by a radio group.
 * Send-code clicks go to the presenter. Its success callbacks start the matching countdown, and
 * the email callback also keeps the returned message for loginByEmail. Register opens
 * BindingActivity for a result. Both a successful login and a successful registration end this
 * screen with RESULT_OK.
 */
package com.valtavo.code.activity.login;

import andbackend.ConfigStatus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BaseActivity;

/**
 * 登录页：账号密码、手机短信验证码、邮箱验证码三种方式
 */
public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements LoginView {

    public static final String ACTION_LOGIN = "com.valtavo.code.activity.login.ACTION_LOGIN";
    /**
     * Marks the BindingActivity launch so that onActivityResult can tell its result apart.
     */
    private static final int REQUEST_REGISTER = 1;

    private RadioGroup loginTypeGroup;
    private View accountLayout, phoneLayout, emailLayout;
    private EditText accountInput, passwordInput, areaCodeInput, phoneInput, phoneCodeInput,
            emailInput, emailCodeInput;
    private CodeCountDownTimer phoneTimer, emailTimer;
    /**
     * The message of a successful email-code request, passed back as the token of loginByEmail.
     */
    private String emailToken = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginTypeGroup = findViewById(R.id.rg_loginType);
        accountLayout = findViewById(R.id.layout_account);
        phoneLayout = findViewById(R.id.layout_phone);
        emailLayout = findViewById(R.id.layout_email);
        accountInput = findViewById(R.id.edit_account);
        passwordInput = findViewById(R.id.edit_password);
        areaCodeInput = findViewById(R.id.edit_areaCode);
        phoneInput = findViewById(R.id.edit_phone);
        phoneCodeInput = findViewById(R.id.edit_phoneCode);
        emailInput = findViewById(R.id.edit_email);
        emailCodeInput = findViewById(R.id.edit_emailCode);
        phoneTimer = new CodeCountDownTimer(findViewById(R.id.btn_sendPhoneCode));
        emailTimer = new CodeCountDownTimer(findViewById(R.id.btn_sendEmailCode));
        // Runs only when the selection changes; the starting visibility of the three forms comes
        // from the layout.
        loginTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            accountLayout.setVisibility(checkedId == R.id.rb_account ? View.VISIBLE : View.GONE);
            phoneLayout.setVisibility(checkedId == R.id.rb_phone ? View.VISIBLE : View.GONE);
            emailLayout.setVisibility(checkedId == R.id.rb_email ? View.VISIBLE : View.GONE);
        });
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                submitLogin();
                break;
            case R.id.btn_sendPhoneCode:
                presenter.sendPhoneVerifyCode(text(phoneInput), text(areaCodeInput));
                break;
            case R.id.btn_sendEmailCode:
                presenter.sendEmailCode(text(emailInput));
                break;
            case R.id.tv_register:
                // Started for a result so that a completed registration can close this screen too.
                startActivityForResult(new Intent(this, BindingActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_forgetPassword:
                // Started without a result, so after a reset the user comes back here and still
                // has to log in.
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    public void OnLayoutBack(View view) {
        finish();
    }

    /**
     * The presenter checks every field but the area code of a phone login.
     */
    private void submitLogin() {
        // The phone and email buttons pick their own forms; anything else, including no selection,
        // logs in by account.
        int checkedId = loginTypeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_phone) {
            if (TextUtils.isEmpty(text(areaCodeInput))) {
                ToastUtil.showToast(R.string.txt_toast_msg_inputArea);
                return;
            }
            // Type 1 sends the area code, phone and SMS code. Type 0 below sends an empty area
            // code with the account and password.
            presenter.login(1, text(areaCodeInput), text(phoneInput), text(phoneCodeInput), "");
        } else if (checkedId == R.id.rb_email) {
            // emailToken is still empty if no email code has been sent since this screen opened.
            // Build.MODEL passes the device model.
            presenter.loginByEmail(text(emailInput), emailToken, text(emailCodeInput), Build.MODEL, "");
        } else {
            presenter.login(0, "", text(accountInput), text(passwordInput), "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed registration also logs the user in.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            // The RESULT_OK is passed on to whoever started this screen.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoginSuccess(Long isPro) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConfigLoaded(ConfigStatus status) {
    }

    @Override
    public void onEmailCodeSent(String msg) {
        // Each new code request replaces the stored message, so only the latest one goes with the
        // login.
        emailToken = msg;
        emailTimer.startCounting();
    }

    @Override
    public void onPhoneCodeSent(String msg) {
        // The phone message is not stored, because only the email login takes a token.
        phoneTimer.startCounting();
    }

    @Override
    public void onCodeSendFailed() {
        // The presenter shows the failure; the button was never disabled.
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so that neither touches its button once the screen is gone.
        phoneTimer.cancel();
        emailTimer.cancel();
        super.onDestroy();
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }
}
