/*
 * A service agreement dialog that shows a fixed text with one range colored, and forwards agree,
 * disagree and content-area clicks to listeners. The constructor reads the language once, and
 * findViews uses it to pick which character range gets the color. Agree and disagree don't close
 * the dialog themselves, so their listeners decide. Any dismiss hides the parent view when it is
 * visible.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;

public class ServiceAgreementDialog extends Dialog {

    public interface AgreeListener {
        public void onAgreeClick();
    }

    public interface DisagreeListener {
        public void onDisagreeClick();
    }

    public interface ContentClickListener {
        public void onContentClick();
    }

    private TextView agreeButton;

    private TextView disagreeButton;

    private TextView contentView;

    private AgreeListener agreeListener;

    private DisagreeListener disagreeListener;

    private ContentClickListener contentListener;

    private Context context;

    /**
     * Holds 1 for English and 0 for every other language. It is fixed at construction, so a later
     * language change only shows in a newly made dialog.
     */
    private int language = 0;

    private LinearLayout contentLayout;

    private View parentView;

    public ServiceAgreementDialog(Context context,
                                View parentView) {
        super(context, R.style.MyDialog);
        this.parentView = parentView;
        this.context = context;
        if (LanguageUtil.getLanguage().equals("en")) {
            language = 1;
        }
    }

    private void closeDialog() {
        // Calls super.dismiss() directly because dismiss() here routes to this method and would
        // otherwise recurse.
        super.dismiss();
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            parentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        closeDialog();
    }

    public void setDisagreeListener(DisagreeListener disagreeListener) {
        this.disagreeListener = disagreeListener;
    }

    public void setContentListener(ContentClickListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_serversagreement);
        setCanceledOnTouchOutside(false);
        // findViews must run before setClickListeners, which uses the buttons that findViews
        // assigns.
        findViews();
        setClickListeners();
    }

    private void setClickListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays open.
                if (agreeListener != null) {
                    agreeListener.onAgreeClick();
                }
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (disagreeListener != null) {
                    disagreeListener.onDisagreeClick();
                }
            }
        });
    }

    private void findViews() {
        agreeButton = findViewById(R.id.btn_yes);
        disagreeButton = findViewById(R.id.btn_no);
        contentView = findViewById(R.id.tv_message);
        contentLayout = findViewById(R.id.layout_content);
        String content = context.getString(R.string.text_dailog_service_content1);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The span bounds are fixed character offsets into the string resource: 5 to 16 for
        // non-English and 13 to 52 for English, with the end exclusive. The resource text must be
        // at least that long, or setSpan throws.
        if (language == 0) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.text_color));
            builder.setSpan(redSpan, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.text_color));
            builder.setSpan(redSpan, 13, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(builder);
        // The whole content layout takes the click, not just the text view.
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentListener.onContentClick();
            }
        });
    }
}
