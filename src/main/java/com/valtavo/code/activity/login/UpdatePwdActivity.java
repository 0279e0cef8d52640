/*
 * Password-change screen with three inputs. Their edits keep the submit button enabled only while
 * all three hold text other than spaces. Two eye toggles unmask the new-password and confirmation
 * fields. Submit sends the trimmed values to UpdatePwdPresenter, which runs the checks and the
 * request and calls onPasswordUpdated on success, closing the screen. Repeat submits are limited
 * by submitAllowed, which a delayed Runnable sets back two seconds after each accepted click.
 */
package com.valtavo.code.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.activity.BaseActivity;

/**
 * 修改密码页
 */
public class UpdatePwdActivity extends BaseActivity<UpdatePwdView, UpdatePwdPresenter>
        implements UpdatePwdView {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private ImageView showNewPwdIcon;
    private ImageView showConfirmPwdIcon;
    private Button submitButton;
    /**
     * Cleared by an accepted submit click and set again by the Runnable posted on handler.
     */
    private volatile boolean submitAllowed = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_updatepwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews has to run before initViews, because initViews uses the fields that bindViews
        // fills.
        bindViews();
        initViews();
    }

    private void bindViews() {
        oldPwdInput = findViewById(R.id.edit_oldPwd);
        newPwdInput = findViewById(R.id.edit_newPwd);
        confirmPwdInput = findViewById(R.id.edit_newPwdAgin);
        showNewPwdIcon = findViewById(R.id.ivShowPwd);
        showConfirmPwdIcon = findViewById(R.id.ivShowPwdAgin);
        submitButton = findViewById(R.id.btn_submit);
    }

    private void initViews() {
        // All three fields share one watcher, so any edit re-evaluates the button from all three
        // values, not just the field that changed.
        oldPwdInput.addTextChangedListener(textWatcher);
        newPwdInput.addTextChangedListener(textWatcher);
        confirmPwdInput.addTextChangedListener(textWatcher);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.txt_updatepwd_title));
    }

    /**
     * This field is initialised when the activity object is constructed, so it already exists when
     * initViews attaches it in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Enables submit while every trimmed field is non-empty, and disables it otherwise. Input made
     * only of spaces counts as empty.
     */
    private void updateSubmitState() {
        String oldPwd = oldPwdInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        // Enabled state is only set here, so until the first edit the button keeps whatever state
        // it started with.
        boolean allFilled = !TextUtils.isEmpty(oldPwd)
                && !TextUtils.isEmpty(newPwd)
                && !TextUtils.isEmpty(confirmPwd);
        submitButton.setEnabled(allFilled);
    }

    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Example: a click at 0 s submits, a click at 1.5 s is ignored, and a click at 2.1
                // s submits again once the Runnable has run.
                if (submitAllowed) {
                    submitAllowed = false;
                    submitPasswords();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitAllowed = true;
                        }
                    }, 2000);
                }
                break;
            case R.id.layoutShowPwd:
                // The toggle's tag must be non-null and its string form must parse as an int; 0
                // means the field is masked now, and the tag flips between 0 and 1 on each click.
                int showTag = Integer.parseInt(view.getTag().toString());
                if (showTag == 0) {
                    showNewPwdIcon.setImageResource(R.drawable.icon_updatepwd_s);
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    view.setTag(1);
                } else {
                    showNewPwdIcon.setImageResource(R.drawable.icon_updatepwd_c);
                    newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    view.setTag(0);
                }
                // Moves the cursor to the trimmed text length, which is the end of the text when
                // it has no leading or trailing spaces.
                newPwdInput.setSelection(newPwdInput.getText().toString().trim().length());
                break;
            case R.id.layoutShowPwdAgin:
                // Same toggle as above, applied to the confirmation field and its icon.
                int showAginTag = Integer.parseInt(view.getTag().toString());
                if (showAginTag == 0) {
                    showConfirmPwdIcon.setImageResource(R.drawable.icon_updatepwd_s);
                    confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    view.setTag(1);
                } else {
                    showConfirmPwdIcon.setImageResource(R.drawable.icon_updatepwd_c);
                    confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    view.setTag(0);
                }
                confirmPwdInput.setSelection(confirmPwdInput.getText().toString().trim().length());
                break;
        }
    }

    public void OnLayoutBack(View view) {
        finish();
    }

    private void submitPasswords() {
        // All three values are trimmed, so "  abc123 " reaches the presenter as "abc123".
        String oldPwd = oldPwdInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        presenter.changePassword(oldPwd, newPwd, confirmPwd);
    }

    @Override
    public void onPasswordUpdated() {
        // Called by UpdatePwdPresenter after a zero reply code; the screen closes.
        finish();
    }

    @Override
    public UpdatePwdPresenter createPresenter() {
        return new UpdatePwdPresenter();
    }
}
