/*
 * Shows the desktop-client download page and lets the user copy the download URL to the clipboard.
 * The URL comes from MyApplication.downloadLink when that is already cached; otherwise
 * PcVersionPresenter loads it and reports back through onDownloadLinkReceived, which fills
 * qrCodeUrl. Tapping copy while no URL is known starts another load instead of copying, so the
 * user has to tap again once it arrives.
 */
package com.valtavo.code.activity.invite;

import andbackend.DownloadLinkReply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.util.AnalyticsHelper;

public class GetPCVersionActivity extends BaseActivity<DownloadLinkCallback, PcVersionPresenter> implements DownloadLinkCallback {

    private Button copyLinkButton;
    private ImageView topImage;
    /**
     * Download URL to copy; it stays null until the cache or a load supplies it.
     */
    private String qrCodeUrl;

    public void OnLayoutBack(View view) {
        finish();
    }

    private void initViews() {
        copyLinkButton = findViewById(R.id.btn_CopyLink);
        topImage = findViewById(R.id.iv_topImg);
    }

    private void copyToClipboard(String textToCopy) {
        // Gets the clipboard through EventBus.getContext() rather than this activity; the success
        // toast appears only when the clipboard service exists.
        ClipboardManager clipboard = (ClipboardManager) EventBus.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("simple text", textToCopy);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(R.string.text_getpc_copy_strip_success);
        }
    }

    private void setupViews() {
        // Reading the cached reply avoids a network call; the code here only reads the cache and
        // never writes the loaded reply back to it.
        if (MyApplication.downloadLink == null) {
            presenter.loadDownloadLink();
        } else {
            qrCodeUrl = MyApplication.downloadLink.getQrCodeUrl();
        }

        // Only the exact language code zh gets the Chinese artwork; every other value gets the
        // English image.
        if (LanguageUtil.getLanguage().equals("zh")) {
            topImage.setBackgroundResource(R.drawable.ic_getpc_bg);
        } else {
            topImage.setBackgroundResource(R.drawable.ic_getpc_bg_en);
        }

        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logViewItem("佛跳墙PC版", "佛跳墙PC版-复制下载连接", "按钮");
                // An empty or null URL triggers a reload instead of copying an empty string.
                if (!TextUtils.isEmpty(qrCodeUrl)) {
                    copyToClipboard(qrCodeUrl);
                } else {
                    presenter.loadDownloadLink();
                }
            }
        });
    }

    @Override
    public void onDownloadLinkReceived(DownloadLinkReply result) {
        // A null reply leaves qrCodeUrl unchanged, so a later tap on the copy button retries the
        // load.
        if (result != null) {
            qrCodeUrl = result.getQrCodeUrl();
        }
    }

    @Override
    public PcVersionPresenter createPresenter() {
        return new PcVersionPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_getpcversion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupViews();

        //埋点
        AnalyticsHelper.getInstance().logViewItem("佛跳墙PC版", "佛跳墙PC版-启动页面", "页面");
    }
}
