/*
 * Drives the registration, login, password reset and change, account centre and binding screens
 * against ShadowAndbackend, typing text and tapping views as a user would. The screens' send
 * buttons send the verification codes, which codeSentTo reads back so they can be typed in; the
 * helpers register and log in for tests that need an account first. Results are read from the
 * screens finishing, their result codes, toasts, started activities and added or removed
 * fragments, and waitFor covers the background calls.
 */
package com.valtavo.code.activity.login;

import static com.valtavo.code.AppTestSupport.codeSentTo;
import static com.valtavo.code.AppTestSupport.text;
import static com.valtavo.code.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andbackend.Andbackend;
import andbackend.standin.ShadowAndbackend;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.activity.account.AccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String EMAIL = "reader@example.com";
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        // Each test starts with an empty backend and log, and without any device list or
        // expiration that MyApplication kept from an earlier test.
        ShadowAndbackend.reset();
        ShadowLog.clear();
        MyApplication.loggedDevices = null;
        MyApplication.userExpiration = null;
    }

    @Test
    public void registerByEmailThenLogInWithTheEmailedCode() {
        BindingActivity register = Robolectric.buildActivity(BindingActivity.class).setup().get();
        type(register, R.id.edit_email, EMAIL);
        // The code is requested and read back before anything else is typed.
        type(register, R.id.edit_emailCode, sendCode(register, R.id.btn_sendEmailCode, EMAIL));
        Button sendButton = register.findViewById(R.id.btn_sendEmailCode);
        // Two seconds after sending, the button is counting down and shows, for example, 58 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sendButton.getText().toString().matches("5\\d s"));
        // 60 more seconds end the countdown: the button shows the send label again and can be
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.login_send_code), sendButton.getText().toString());
        assertTrue(sendButton.isEnabled());
        type(register, R.id.edit_password, "secret1");
        type(register, R.id.edit_confirmPassword, "secret1");
        click(register, R.id.btn_submit);
        // Registering finishes the screen with RESULT_OK and a completion toast.
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(register.getString(R.string.register_complete), ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second login uses email mode with a code, not a password.
        check(login, R.id.rb_email);
        type(login, R.id.edit_email, EMAIL);
        type(login, R.id.edit_emailCode, sendCode(login, R.id.btn_sendEmailCode, EMAIL));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheBackendsMessage() {
        registerByEmail(EMAIL, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_account, EMAIL);
        type(login, R.id.edit_password, "secret2");
        click(login, R.id.btn_login);
        // The toast shows the backend's own message text.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyBackendCall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_account, EMAIL);
        click(login, R.id.btn_login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // No LoginPresenter fragment was added, which the test takes as the sign that no backend
        // call was made.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoginPresenter"));
    }

    @Test
    public void resetByPhoneFromTheLoginScreen() {
        registerByPhone(PHONE, "secret1");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgetPassword);
        // The forget-password link opens ForgetPasswordActivity, which is built here from that
        // intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        // Phone mode, so the code goes to the phone number.
        check(forget, R.id.rb_phone);
        type(forget, R.id.edit_phone, PHONE);
        type(forget, R.id.edit_phoneCode, sendCode(forget, R.id.btn_sendPhoneCode, PHONE));
        type(forget, R.id.edit_newPassword, "secret2");
        click(forget, R.id.btn_submit);
        waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.txt_update_pwd_success), ShadowToast.getTextOfLatestToast());

        // The new password works for login, and logIn asserts the success toast.
        logIn(PHONE, "secret2");
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        registerByEmail(EMAIL, "secret1");
        // The password is changed right after registration, with the old password entered first
        // and the new one twice.
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(update, R.id.edit_oldPwd, "secret1");
        type(update, R.id.edit_newPwd, "secret2");
        type(update, R.id.edit_newPwdAgin, "secret2");
        click(update, R.id.btn_submit);
        waitFor(update::isFinishing);
        assertEquals(update.getString(R.string.txt_update_pwd_success), ShadowToast.getTextOfLatestToast());

        logIn(EMAIL, "secret2");
    }

    @Test
    public void accountCentreListsTheDevicesAndLoggingOneOutRemovesIt() {
        registerByEmail(EMAIL, "secret1");
        // The same account signs in on another phone, then again on this one.
        Andbackend.switchAccount("", EMAIL, "secret1", "Other phone", "");
        logIn(EMAIL, "secret1");
        // Paid until 30 days from now, counted in seconds: now / 1000 + 30 × 86400, that is,
        // 2,592,000 seconds ahead.
        ShadowAndbackend.setPaid(EMAIL, System.currentTimeMillis() / 1000 + 30 * 86400);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity fills MyApplication.loggedDevices on a background load, and the account
        // menu is tapped only after that.
        waitFor(() -> MyApplication.loggedDevices != null);
        click(main.get(), R.id.menu_account);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, next).setup();
        AccountActivity account = controller.get();
        ViewGroup rows = account.findViewById(R.id.layout_device_list);
        // Two rows: this device first, named Build.MODEL, and then the other phone.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, account.findViewById(R.id.device_layout).getVisibility());
        View current = rows.getChildAt(0);
        View other = rows.getChildAt(1);
        assertEquals("Other phone", text(other, R.id.tv_name));
        assertEquals(Build.MODEL, text(current, R.id.tv_name));
        // The current device's row has no logout, so only other devices can be logged out.
        assertEquals(View.GONE, current.findViewById(R.id.layoutLogout).getVisibility());

        other.findViewById(R.id.layoutLogout).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        // Pausing and resuming reloads the page, and one row must remain, which shows the removal
        // reached the backend and not only the list.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        assertEquals(Build.MODEL, text(rows.getChildAt(0), R.id.tv_name));
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aPhoneAccountChangesItsBindingFromTheAccountCentre() {
        registerByPhone(PHONE, "secret1");
        logIn(PHONE, "secret1");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();
        // The change-binding entry is shown for a phone account.
        assertEquals(View.VISIBLE, account.findViewById(R.id.change_binding_layout).getVisibility());

        click(account, R.id.change_binding_textView);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("ChangeBindingDialog");
        // Choosing email closes the dialog and opens BindingActivity with CHANGE_BIND, which shows
        // the change title.
        dialog.getView().findViewById(R.id.change_binding_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(account.getSupportFragmentManager().findFragmentByTag("ChangeBindingDialog"));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BindingActivity.CHANGE_BIND, next.getAction());
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, next).setup().get();
        assertEquals(binding.getString(R.string.binding_change_title),
                ((TextView) binding.findViewById(R.id.toolbar_title)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void signInTappedBeforeTheAccountReplyLoadsOpensTheLogin() {
        ActivityController<AccountActivity> controller;
        // the backend answers nobody else until the tap is done, so the expiration reply is not in
        synchronized (ShadowAndbackend.class) {
            controller = Robolectric.buildActivity(AccountActivity.class).setup();
            click(controller.get(), R.id.btn_signout);
        }
        // The tap opens the login screen even though the account data had not loaded.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Waits for the AccountPresenter fragment to be removed once the held reply is answered,
        // before the screen is torn down.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("AccountPresenter") == null);
        controller.pause().stop().destroy();
    }

    private static void registerByEmail(String email, String password) {
        BindingActivity register = Robolectric.buildActivity(BindingActivity.class).setup().get();
        type(register, R.id.edit_email, email);
        type(register, R.id.edit_emailCode, sendCode(register, R.id.btn_sendEmailCode, email));
        type(register, R.id.edit_password, password);
        type(register, R.id.edit_confirmPassword, password);
        click(register, R.id.btn_submit);
        // Email registration asks for the password twice, while phone registration below takes it
        // once.
        waitFor(register::isFinishing);
    }

    private static void registerByPhone(String phone, String password) {
        BindingActivity register = Robolectric.buildActivity(BindingActivity.class).setup().get();
        check(register, R.id.rb_phone);
        type(register, R.id.edit_phone, phone);
        type(register, R.id.edit_phoneCode, sendCode(register, R.id.btn_sendPhoneCode, phone));
        type(register, R.id.edit_password, password);
        click(register, R.id.btn_submit);
        waitFor(register::isFinishing);
    }

    private static void logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // Every logIn call checks the success toast, so a failed login fails the calling test at
        // this point.
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Asks for a code with the send button, which then counts down, and returns the code that the
     * stand-in sent to the address (the phone number or email).
     */
    private static String sendCode(Activity activity, int buttonId, String address) {
        click(activity, buttonId);
        // A disabled button means the countdown began, which the helper takes as the sign that the
        // send went through.
        waitFor(() -> !activity.findViewById(buttonId).isEnabled());
        String code = codeSentTo(address);
        // Clears the log once the code is read, so the next send starts from an empty log.
        ShadowLog.clear();
        return code;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Checking a radio button is how the tests choose email or phone mode before typing into that
     * mode's fields.
     */
    private static void check(Activity activity, int id) {
        ((RadioButton) activity.findViewById(id)).setChecked(true);
    }
}
