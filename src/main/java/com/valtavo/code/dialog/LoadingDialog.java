/*
 * A non-cancelable loading dialog fragment that shows a fixed progress text and an image, and
 * hides the count label on setup. Dismissing it also stops the image's frame animation, but only
 * when the image's drawable is a running AnimationDrawable.
 */
package com.valtavo.code.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;

public class LoadingDialog extends BaseDialogFragment {

    private ImageView loadingImage;

    private TextView countView, loadingText;

    /**
     * Does nothing when the drawable is not an AnimationDrawable or is already stopped, so it is
     * harmless to call repeatedly.
     */
    private void stopAnimation() {
        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }
        }
    }

    @Override
    public void initViews(View view) {
        // With cancelable off, back presses and outside touches don't close it, so dismiss() is
        // the only way out.
        setCancelable(false);
        loadingImage = view.findViewById(R.id.img_loading);
        countView = view.findViewById(R.id.loading_count_textView);
        countView.setVisibility(View.GONE);
        loadingText = view.findViewById(R.id.loading_text);
        loadingText.setText(R.string.loading_progress_text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reloadenv_new;
    }
}
