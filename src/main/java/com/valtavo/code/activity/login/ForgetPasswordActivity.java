/*
 * Runs the password reset screen. A radio group switches between the account form and the phone
 * form. A send-code click goes to the presenter, and its onCodeSent callback starts the countdown
 * on that button. Submit checks the visible form for empty fields and calls the matching presenter
 * method. onResetSuccess then closes the screen without setting a result.
 */
package com.valtavo.code.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BaseActivity;

/**
 * 找回密码页：按账号找回，或手机短信验证码+新密码
 */
public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordView, ForgetPasswordPresenter>
        implements ForgetPasswordView {

    private RadioGroup forgetTypeGroup;
    private View accountLayout, phoneLayout;
    private EditText accountInput, areaCodeInput, phoneInput, phoneCodeInput, newPasswordInput;
    private CodeCountDownTimer phoneTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forgetTypeGroup = findViewById(R.id.rg_forgetType);
        accountLayout = findViewById(R.id.layout_account);
        phoneLayout = findViewById(R.id.layout_phone);
        accountInput = findViewById(R.id.edit_account);
        areaCodeInput = findViewById(R.id.edit_areaCode);
        phoneInput = findViewById(R.id.edit_phone);
        phoneCodeInput = findViewById(R.id.edit_phoneCode);
        newPasswordInput = findViewById(R.id.edit_newPassword);
        phoneTimer = new CodeCountDownTimer(findViewById(R.id.btn_sendPhoneCode));
        // Runs only when the selection changes, so the starting visibility comes from the layout.
        forgetTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            accountLayout.setVisibility(checkedId == R.id.rb_account ? View.VISIBLE : View.GONE);
            phoneLayout.setVisibility(checkedId == R.id.rb_phone ? View.VISIBLE : View.GONE);
        });
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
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
     * The presenter checks only the account's form and the new password's length, so empty
     * fields are refused here.
     */
    private void submit() {
        // Any selection other than phone, including none, takes the account path.
        if (forgetTypeGroup.getCheckedRadioButtonId() == R.id.rb_phone) {
            // The area code is checked first, so an empty form reports only that. The new password
            // is not checked here and can be sent empty.
            if (TextUtils.isEmpty(text(areaCodeInput))) {
                ToastUtil.showToast(R.string.txt_toast_msg_inputArea);
            } else if (TextUtils.isEmpty(text(phoneInput))) {
                ToastUtil.showToast(R.string.txt_binding_phoneHint);
            } else if (TextUtils.isEmpty(text(phoneCodeInput))) {
                ToastUtil.showToast(R.string.txt_binding_phoneCodeHint);
            } else {
                // The arguments go phone, code, area code, new password. The area code is third
                // here, not second as in sendPhoneCode.
                presenter.forgetPasswordByPhone(text(phoneInput), text(phoneCodeInput),
                        text(areaCodeInput), text(newPasswordInput));
            }
        } else if (TextUtils.isEmpty(text(accountInput))) {
            ToastUtil.showToast(R.string.account_empty);
        } else {
            // The presenter does not use the password of an account reset.
            presenter.forgetPassword(text(accountInput), "");
        }
    }

    @Override
    public void onResetSuccess() {
        // No result is set, so a caller that started this screen for a result sees
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void onCodeSent(String msg) {
        // Only a code that was actually sent starts the countdown, so after a failure the button
        // stays usable.
        phoneTimer.startCounting();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending ticks before the screen is torn down.
        phoneTimer.cancel();
        super.onDestroy();
    }

    @Override
    public ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }
}
