/*
 * Shows bulletins one at a time in a dialog, with previous and next controls, a close button and a
 * tappable body that opens the current bulletin's link. The constructor stores the list and
 * chooses English or default text from LanguageUtil. onCreate inflates the layout, and bindViews
 * wires the listeners and then renders the first entry. The shared index field drives
 * showBulletin, updateButtonColors and openCurrentLink, so each reads it after the click handlers
 * change it. setBulletins replaces the list and resets to the first entry. The close button passes
 * the shared dialog list and view to AppUtils.hideViewIfNoDialogShowing.
 */
package com.valtavo.code.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.bean.BulletinModel;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;

import java.util.List;

public class BulletinDialog extends Dialog {

    /**
     * Null or empty makes showBulletin show fallback text instead of an entry, and makes the link
     * and color helpers do nothing.
     */
    private List<BulletinModel> bulletins;
    private OnCloseListener closeListener;
    /**
     * index is the 0-based position of the shown bulletin, itemCount bounds the next button, and
     * englishFlag 1 selects the *_en title and content fields.
     */
    private int index = 0, itemCount = 0, englishFlag = 0;
    private Context context;
    /**
     * Handed to AppUtils after dismissing; this class never adds or removes entries.
     */
    private List<Dialog> dialogs;
    private TextView timeText, previousButton, nextButton, titleText, contentText;
    private View view;
    private ImageButton closeButton;
    private UserNewFlowDialog userNewFlowDialog;

    public BulletinDialog(Context context, View view, List<BulletinModel> bulletins, UserNewFlowDialog userNewFlowDialog, List<Dialog> dialogs) {
        super(context, R.style.MyDialog);
        String language = LanguageUtil.getLanguage();
        // Only the exact code "en" selects English fields; any other value, "en-US" included, uses
        // the default fields.
        if (language.equals("en")) {
            englishFlag = 1;
        } else {
            englishFlag = 0;
        }
        this.view = view;
        this.index = 0;
        this.context = context;
        this.bulletins = bulletins;
        // Counted once here; the next button checks itemCount while the other helpers use
        // bulletins.size(), and setBulletins refreshes both.
        this.itemCount = bulletins.size();
        this.userNewFlowDialog = userNewFlowDialog;
        this.dialogs = dialogs;
    }

    /**
     * Resets both buttons to color_6 and then gives text_color to each direction that has another
     * entry. With 3 items at index 1 both get text_color; at index 2 only previous does. A single
     * item leaves both color_6. The size-2, index-0 branch gives the same result as the general
     * rule: next text_color, previous color_6.
     */
    private void updateButtonColors() {
        if (bulletins != null && bulletins.size() > 0) {
            nextButton.setTextColor(context.getResources().getColor(R.color.color_6));
            previousButton.setTextColor(context.getResources().getColor(R.color.color_6));

            if (bulletins.size() > 1) {
                if (bulletins.size() == 2 && index == 0) {
                    nextButton.setTextColor(context.getResources().getColor(R.color.text_color));
                } else {
                    if (index > 0) {
                        previousButton.setTextColor(context.getResources().getColor(R.color.text_color));
                    } else {
                        previousButton.setTextColor(context.getResources().getColor(R.color.color_6));
                    }
                    if(index < bulletins.size() - 1) {
                        nextButton.setTextColor(context.getResources().getColor(R.color.text_color));
                    } else {
                        nextButton.setTextColor(context.getResources().getColor(R.color.color_6));
                    }
                }
            }
        }
    }

    /**
     * Open current link
     */
    private void openCurrentLink() {
        if (bulletins != null && bulletins.size() > 0) {
            // The body click reads the field index, so it opens the link of whichever entry is on
            // screen.
            BulletinModel currentBulletin = bulletins.get(index);
            if (currentBulletin != null) {
                String link = currentBulletin.getLink();
                // An empty or null link makes the tap do nothing.
                if (!TextUtils.isEmpty(link)) {
                    openLink(link);
                }
            }
        }
    }

    /**
     * View binding
     */
    private void bindViews() {
        timeText = findViewById(R.id.tv_titleTime);
        previousButton = findViewById(R.id.tv_Previous);
        nextButton = findViewById(R.id.tv_Next);
        titleText = findViewById(R.id.tv_title1);
        contentText = findViewById(R.id.txt_bulletinContent);

        closeButton = findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                BulletinDialog.this.dismiss();
                AppUtils.hideViewIfNoDialogShowing(dialogs, view);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first entry the index stays at 0 and only a toast appears.
                if (index == 0) {
                    ToastUtil.showToast(EventBus.getString(R.string.txt_bulletinDialog_previous_toast));
                } else {
                    index--;
                    showBulletin(index);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With itemCount 3, indices 0 and 1 advance; at index 2 the toast appears instead.
                if (index < itemCount - 1) {
                    index++;
                    showBulletin(index);
                } else {
                    ToastUtil.showToast(EventBus.getString(R.string.txt_bulletinDialog_next_toast));
                }
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrentLink();
            }
        });

        // Renders the entry at the current index, which is 0 unless setBulletins or the buttons
        // changed it before onCreate.
        showBulletin(index);
    }

    /**
     * Open the given link
     */
    private void openLink(String link) {
        AppLogger.logInfo("Bulletin openLink "+ link);
        AppUtils.openLink(context, link);
    }

    /**
     * Display selected Bulletin
     */
    private void showBulletin(int index) {
        // The parameter shadows the index field, and every caller passes the field. With an empty
        // list the title is left as it was and only the content and time are replaced.
        if (bulletins != null && bulletins.size() > 0) {
            BulletinModel bulletin = bulletins.get(index);
            // A null entry leaves the previous texts and button colors on screen.
            if (bulletin != null) {
                String content;
                if (englishFlag == 1) {
                    content = bulletin.getContent_en();
                    titleText.setText(bulletin.getTitle_en());
                } else {
                    content = bulletin.getContent();
                    titleText.setText(bulletin.getTitle());
                }
                contentText.setText(content);
                // created_at is turned into display text by AppUtils.formatUtcTime.
                String time = AppUtils.formatUtcTime(bulletin.getCreated_at());
                timeText.setText(time);
                updateButtonColors();
            }
        } else {
            contentText.setText(EventBus.getString(R.string.txt_bulletinDialog_toast));
            timeText.setText("");
        }
    }

    public void setBulletins(List<BulletinModel> bulletins) {
        this.bulletins = bulletins;
        // A null list gives itemCount 0, and showBulletin then shows the fallback text.
        this.itemCount = bulletins != null ? bulletins.size() : 0;
        this.index = 0;
        showBulletin(this.index);
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bulletins);
        // Only touches outside the dialog are blocked. Cancelable keeps its Dialog default, and a
        // back-key cancel does not go through the close button's listener.
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    /**
     * Fired only by the close button, just before the dialog dismisses itself.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
