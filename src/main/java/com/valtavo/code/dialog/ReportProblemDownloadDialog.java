/*
 * A dialog that offers a download link. The download button opens the given URL through
 * AppUtils.openLink and then closes; the close button only closes. Every dismiss also hides the
 * parent view if it is visible.
 */
package com.valtavo.code.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.util.AppUtils;

public class ReportProblemDownloadDialog extends Dialog {

    private ImageButton closeButton;

    private Button downloadButton;

    private View parentView;

    private String url;

    private Context context;

    /**
     * The URL is fixed at construction and is read only when the download button is clicked.
     */
    public ReportProblemDownloadDialog(Context context, String url, View parentView) {
        super(context, R.style.MyDialog);
        this.url = url;
        this.parentView = parentView;
        this.context = context;
    }

    private void openUrl() {
        // A null or empty URL skips opening, but the button's click still closes the dialog.
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openLink(context, url);
        }
    }

    private void findViews() {
        closeButton = findViewById(R.id.btn_close);
        downloadButton = findViewById(R.id.btn_download);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is opened first, then the dialog is dismissed, in that order on every
                // click.
                openUrl();
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reportproblem_download);
        setCanceledOnTouchOutside(false);

        findViews();

    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first; the parent view is hidden only if it is currently visible,
        // so a gone or invisible view is left alone.
        super.dismiss();
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            parentView.setVisibility(View.GONE);
        }
    }
}
