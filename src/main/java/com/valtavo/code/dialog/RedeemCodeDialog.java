/*
 * A dialog fragment for entering a redeem code, with buttons to submit, to skip, or to paste the
 * clipboard text into the field. Submit and skip go to the inherited callback. Each action, and
 * each resume, logs an analytics event.
 */
package com.valtavo.code.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.ClipboardUtil;

public class RedeemCodeDialog extends BaseDialogFragment {

    private void onRedeemClick(EditText codeEditText, View view) {
        // The code is trimmed before it is submitted; an empty field is passed on as an empty
        // string.
        callback.submitCode(codeEditText.getText().toString().trim());
        AnalyticsHelper.getInstance().logViewItem("绑定兑换码", "绑定兑换码-绑定", "按钮");
    }

    private void onSkipClick(View view) {
        // Skipping always hands an empty string to skipRedeem.
        callback.skipRedeem("");
        AnalyticsHelper.getInstance().logViewItem("绑定兑换码", "绑定兑换码-跳过", "按钮");
    }

    @Override
    protected void initViews(View view) {
        final EditText codeEditText = view.findViewById(R.id.redeem_code_edit_text);
        TextView redeemButton = view.findViewById(R.id.redeem_button);
        TextView skipButton = view.findViewById(R.id.skip_redeem_button);
        ImageView pasteImageView = view.findViewById(R.id.paste_image_view);
        TextView pasteTipTextView = view.findViewById(R.id.paste_tip_text_view);

        // Only "en" gets the English paste icon; every other language uses the default one.
        if (LanguageUtil.getLanguage().equals("en")) {
            pasteImageView.setImageResource(R.drawable.icon_paste_en);
        } else {
            pasteImageView.setImageResource(R.drawable.icon_paste);
        }

        // The paste tip shows only if the clipboard holds text when the views are built; it isn't
        // updated afterwards.
        if (TextUtils.isEmpty(ClipboardUtil.getClipboardText())) {
            pasteTipTextView.setVisibility(View.GONE);
        } else {
            pasteTipTextView.setVisibility(View.VISIBLE);
        }

        redeemButton.setOnClickListener(v -> onRedeemClick(codeEditText, v));
        skipButton.setOnClickListener(v -> onSkipClick(v));
        pasteImageView.setOnClickListener(v -> {
            // The clipboard is read again at click time, so an empty clipboard leaves the field's
            // current text untouched.
            if (!TextUtils.isEmpty(ClipboardUtil.getClipboardText())) {
                codeEditText.setText(ClipboardUtil.getClipboardText());
            }
            // The paste event is logged even when nothing was pasted.
            AnalyticsHelper.getInstance().logViewItem("绑定兑换码", "绑定兑换码-粘贴", "按钮");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().logViewItem("绑定兑换码", "绑定兑换码-弹窗页面启动", "弹窗页面");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.redeem_code_dialog;
    }
}
