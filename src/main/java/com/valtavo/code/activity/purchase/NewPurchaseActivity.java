/*
 * Shows the plan purchase screen. Plans come from the MyApplication cache or from the presenter,
 * are split into renewal and upgrade lists, and a tap on an upgrade row selects it and starts a
 * purchase through the presenter. onCreate runs initViews, initConfig, applyReminderBean and
 * applyRetainBean in that order, because each later step reads the beans, lists, adapters and
 * header that the earlier ones set. Two optional promo beans drive a discount banner and, for
 * reminder type 1, a once-per-second countdown on the handler whose remaining seconds are saved to
 * PrefsStore on each tick. When the countdown reaches zero, the promo state is cleared in memory
 * and in preferences, and plans are reloaded without a code.
 */
package com.valtavo.code.activity.purchase;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.WebViewActivity;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.login.LoginActivity;
import com.valtavo.code.adapter.PackageAdapter;
import com.valtavo.code.bean.PaymentReminderBean;
import com.valtavo.code.bean.PaymentRetainReminderBean;
import com.valtavo.code.bean.PurchaseItem;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.PrefsStore;
import com.valtavo.code.widget.AlignTextView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewPurchaseActivity extends BaseActivity<PurchaseView, PurchasePresenter> implements PurchaseView {

    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.package_recyclerView)
    RecyclerView packageRecyclerView;
    @BindView(R.id.package_banner)
    Banner packageBanner;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.discount_tip_one)
    TextView discountTipOne;
    @BindView(R.id.discount_tip_two)
    TextView discountTipTwo;
    @BindView(R.id.discount_rate)
    TextView discountRate;
    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.discount_layout)
    LinearLayout discountLayout;
    @BindView(R.id.upgrade_tip)
    TextView upgradeTipTextView;
    @BindView(R.id.timer_layout)
    LinearLayout timerLayout;
    @BindView(R.id.hour_textView)
    TextView hourTextView;
    @BindView(R.id.minute_textView)
    TextView minuteTextView;
    @BindView(R.id.second_textView)
    TextView secondTextView;

    /**
     * Header views inflated in initViews rather than bound by ButterKnife; onExpandClick shows or
     * hides the first and relabels the second.
     */
    private LinearLayout expandContentLayout;
    private TextView expandTextView;
    private List<Integer> bannerImages;
    private List<PurchaseItem> packageItems;
    private List<PurchaseItem> renewItems;
    private PackageAdapter packageAdapter;
    private PackageAdapter renewAdapter;
    private PaymentReminderBean reminderBean;
    private PaymentRetainReminderBean retainReminderBean;
    private ConfigStatus configStatus;
    /**
     * Seconds left on whichever countdown was started last; tickCountdown shows this value, lowers
     * it by one and persists it.
     */
    private long countdownSeconds = 0L;
    /**
     * A value of 1 saves ticks to the renewal timer in PrefsStore, and any other value saves them
     * to the retain timer.
     */
    private int countdownType;
    /**
     * Code sent with purchases and plan loads; the renewal bean's code takes priority over the
     * retain bean's, and tickCountdown empties it.
     */
    private String promoCode;
    /**
     * Shared by both item click handlers, so a purchase from either list locks the other list for
     * the same 3 seconds.
     */
    private boolean purchaseClickable = true;
    /**
     * Row in packageItems that is highlighted, or -1 when no row is.
     */
    private int selectedIndex = -1;
    /**
     * Handed to both adapters when they are built in initViews.
     */
    private long promoPercentage = 0L;
    private View headerView;

    /**
     * Posted on the handler; it is removed in onDestroy and when the countdown ends, and
     * applyRetainBean reposts it.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            boolean counting = countdownSeconds > 0;
            tickCountdown();
            // the tick at zero clears the promo, so only reschedule while counting down
            if (counting) {
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * Closes the screen with RESULT_OK and an empty intent; onBackPressed, onPayFailed and an OK
     * web payment result all end here, so the caller gets the same result in each case.
     */
    @OnClick(R.id.layoutBack)
    public void onBackClick() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.e("PaymentActivity", "onBackPressed");
        onBackClick();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_purchase_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initViews();
        initConfig();
        applyReminderBean();
        // Runs after applyReminderBean. When both beans qualify, its countdown value and
        // countdownType replace the renewal ones if its countdown is of type 1.
        applyRetainBean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Reads the promo beans from MyApplication, builds both adapters and the header, and attaches
     * only the upgrade adapter to the RecyclerView. It must run before initConfig, which uses the
     * lists, the adapters and headerView.
     */
    private void initViews() {
        reminderBean = MyApplication.paymentReminder;
        retainReminderBean = MyApplication.paymentRetainReminder;
        if (retainReminderBean != null) {
            promoPercentage = retainReminderBean.getRetain_promo_percentage();
        }
        // Checked after the retain bean, so when both beans exist the renewal percentage is the
        // one kept.
        if (reminderBean != null) {
            promoPercentage = reminderBean.getRenewal_promo_percentage();
        }
        packageItems = new ArrayList<>();
        renewItems = new ArrayList<>();

        if (MyApplication.purchaseItems != null) {
            // The list is only seeded from the cache here. initConfig sorts it through showPlans,
            // or requests plans when it stays empty.
            packageItems.addAll(MyApplication.purchaseItems);
        }
        // Inflated without a parent; it is attached further down as the adapter's header.
        headerView = getLayoutInflater().inflate(R.layout.new_purchase_header, null);
        AlignTextView alignTextView = headerView.findViewById(R.id.upgrade_tip);

        // Users with ads removed get the renew title and wording, with the tip hidden and the
        // title margins zeroed; other users get the upgrade wording and the header tip.
        if (MyApplication.adsRemoved) {
            setViewMargins(titleLayout, 0, 0, 0, 0);
            upgradeTipTextView.setVisibility(View.GONE);
            toolbarTitle.setText(R.string.pro_renew_title);
            upgradeTipTextView.setText(buildTipText(getString(R.string.yours_text),
                    getString(R.string.vip_text), getString(R.string.renew_tip)));
        } else {
            upgradeTipTextView.setText(buildTipText(getString(R.string.upgrade_text),
                    getString(R.string.vip_text), getString(R.string.upgrade_tip)));
            toolbarTitle.setText(R.string.upgrade_pro);
            upgradeTipTextView.setVisibility(View.VISIBLE);
            alignTextView.setText(buildTipText("", getString(R.string.txt_freeDialog_titleUp),
                    getString(R.string.purchase_upgrade_tip)));
        }
        layoutTitle.setBackgroundResource(R.color.transparent);
        toolbarTitle.setTextSize(24);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));

        packageAdapter = new PackageAdapter(R.layout.package_item, packageItems, promoPercentage);
        renewAdapter = new PackageAdapter(R.layout.package_item, renewItems, promoPercentage);
        packageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Clears any paying flag left on the presenter so that the first tap can start a purchase.
        presenter.paying = false;

        packageAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onUpgradeItemClick(baseQuickAdapter, view, i));
        renewAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onRenewItemClick(baseQuickAdapter, view, i));

        bannerImages = new ArrayList<>();
        // Only the exact code "en" selects the English banner; every other language gets the other
        // image.
        if (LanguageUtil.getLanguage().equals("en")) {
            bannerImages.add(R.drawable.vip_banner_en);
        } else {
            bannerImages.add(R.drawable.vip_banner_cn);
        }

        expandContentLayout = headerView.findViewById(R.id.expand_content_layout);
        expandTextView = headerView.findViewById(R.id.expand_textView);
        expandTextView.setOnClickListener(v -> onExpandClick(v));
        // The header is added before the adapter is set, so it sits above the plan rows.
        packageAdapter.addHeaderView(headerView);
        packageRecyclerView.setAdapter(packageAdapter);
    }

    /**
     * Puts secondText, upper-cased and in orange, between the other two strings; for example ("Get
     * ", "pro", " now") becomes "Get PRO now" with PRO coloured. API 24 and later use the flags
     * overload, and older versions use the single-argument form.
     */
    private CharSequence buildTipText(String firstText, String secondText, String thirdText) {
        String text = firstText + "<font color = '#FF7700'>" + secondText.toUpperCase() + "</font>" + thirdText;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /**
     * Chooses the promo code, then either requests plans when the cache was empty or splits the
     * cached list through showPlans. It then either requests the config status or shows the cached
     * one.
     */
    private void initConfig() {
        if (reminderBean != null) {
            promoCode = reminderBean.getPromo_code_name();
        } else if (retainReminderBean != null) {
            promoCode = retainReminderBean.getPromo_code_name();
        } else {
            promoCode = "";
        }
        if (packageItems.size() == 0) {
            presenter.loadPlans(promoCode);
        } else {
            showPlans(MyApplication.purchaseItems);
        }
        if (MyApplication.configStatus == null) {
            presenter.loadConfigStatus();
        } else {
            configStatus = MyApplication.configStatus;
            refreshSpeedText();
        }
    }

    /**
     * Fills the header speed labels from configStatus in English or in the default language;
     * configStatus must be set before this runs.
     */
    private void refreshSpeedText() {
        TextView freeSpeed = headerView.findViewById(R.id.free_speed);
        TextView vipSpeed = headerView.findViewById(R.id.vip_speed);
        if (LanguageUtil.getLanguage().equals("en")) {
            freeSpeed.setText(configStatus.getFreeRateDisplayEn());
            vipSpeed.setText(configStatus.getProRateDisplayEn());
        } else {
            freeSpeed.setText(configStatus.getFreeRateDisplay());
            vipSpeed.setText(configStatus.getProRateDisplay());
        }
    }

    /**
     * Toggles the expandable header section and swaps the arrow icon and label to match its new
     * state.
     */
    private void onExpandClick(View v) {
        if (expandContentLayout.getVisibility() == View.VISIBLE) {
            expandContentLayout.setVisibility(View.GONE);
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_arrow_expand),
                    null, null, null);
            expandTextView.setText(R.string.expand_text);
        } else {
            expandContentLayout.setVisibility(View.VISIBLE);
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_arrow_collapse),
                    null, null, null);
            expandTextView.setText(R.string.collapse);
        }
    }

    /**
     * Moves the selected flag from the previous row to position and redraws the whole list. For
     * example, with selectedIndex 2 and position 0, row 2 is unflagged, row 0 is flagged and
     * selectedIndex becomes 0.
     */
    private void selectItem(int position) {
        if (selectedIndex != -1) {
            PurchaseItem previousItem = packageItems.get(selectedIndex);
            previousItem.setSelected(false);
            packageItems.set(selectedIndex, previousItem);
        }

        selectedIndex = position;
        PurchaseItem currentItem = packageItems.get(position);
        currentItem.setSelected(true);
        packageItems.set(position, currentItem);
        packageAdapter.notifyDataSetChanged();
    }

    private void unlockUpgradeClick() {
        purchaseClickable = true;
    }

    /**
     * The selection changes even while a payment is in progress, because selectItem runs before
     * the paying check returns.
     */
    private void onUpgradeItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        selectItem(position);

        if (presenter.paying) {
            return;
        }

        // Logs the tap with fixed event labels before the purchase starts.
        AnalyticsHelper.getInstance().logViewItem(
                "\u5347\u7ea7\u9875\u9762",
                "\u5347\u7ea7\u9875\u9762-\u7acb\u5373\u8d2d\u4e70",
                "\u6309\u94ae"
        );

        // clicks are locked for 3 seconds after starting a purchase
        if (purchaseClickable) {
            purchaseClickable = false;
            // presenter.paying blocks further taps until it is cleared; the delayed unlock below
            // resets only purchaseClickable.
            presenter.paying = true;
            startPurchase(packageItems.get(position));
            handler.postDelayed(() -> unlockUpgradeClick(), 3000L);
        }
    }

    private void unlockRenewClick() {
        purchaseClickable = true;
    }

    /**
     * Same flow as onUpgradeItemClick, but for renewItems and without changing the selection.
     */
    private void onRenewItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        if (presenter.paying) {
            return;
        }

        AnalyticsHelper.getInstance().logViewItem(
                "\u5347\u7ea7\u9875\u9762",
                "\u5347\u7ea7\u9875\u9762-\u7acb\u5373\u8d2d\u4e70",
                "\u6309\u94ae"
        );

        if (purchaseClickable) {
            purchaseClickable = false;
            presenter.paying = true;
            startPurchase(renewItems.get(position));
            handler.postDelayed(() -> unlockRenewClick(), 3000L);
        }
    }

    /**
     * Runs after the success dialog is confirmed; when the bind status is 0, it sets the firstRun
     * and retryCount flags on MyApplication before closing.
     */
    private void onPayFinished() {
        if (Andbackend.getUserBindStatus() == 0L) {
            MyApplication.firstRun = true;
            MyApplication.retryCount = 1;
        }
        finish();
    }

    /**
     * Shows the renewal discount banner when the reminder type is 2 and the saved reminder time is
     * above 0, or when the type is 1 and the saved timer seconds are above 0. Only type 1 starts
     * the countdown.
     */
    private void applyReminderBean() {
        if (reminderBean == null) {
            return;
        }

        long renewRemindTime = PrefsStore.getRenewReminderTime(this);
        // Loaded into the shared field even if the banner stays hidden; applyRetainBean may
        // replace it.
        countdownSeconds = PrefsStore.getRenewReminderTimer(this);

        if ((renewRemindTime > 0 && reminderBean.getPromo_code_reminder_type() == 2)
                || (countdownSeconds > 0 && reminderBean.getPromo_code_reminder_type() == 1)) {
            discountLayout.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(R.drawable.countdown_page_top_bg);

            if (LanguageUtil.getLanguage().equals("en")) {
                discountTipOne.setText(reminderBean.getPromo_code_reminder_text_en());
            } else {
                discountTipOne.setText(reminderBean.getPromo_code_reminder_text_cn());
            }

            // For example, a percentage of 30 gives the discount_rate text followed by 30%.
            discountRate.setText(String.format("%s%s%s",
                    getText(R.string.discount_rate),
                    reminderBean.getRenewal_promo_percentage(), "%"));

            if (reminderBean.getPromo_code_reminder_type() == 1) {
                countdownType = 1;
                timerLayout.setVisibility(View.VISIBLE);
                handler.post(countdownRunnable);
            } else {
                timerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same checks as applyReminderBean, using the retain timer and the retain texts;
     * when both beans qualify, this overwrites the banner text and rate.
     */
    private void applyRetainBean() {
        if (retainReminderBean == null) {
            return;
        }

        long paymentRemindTime = PrefsStore.getRetainReminderTime(this);
        // Kept apart until this countdown is started, so a running renewal countdown keeps its
        // seconds.
        long retainSeconds = PrefsStore.getRetainReminderTimer(this);

        if ((paymentRemindTime > 0 && retainReminderBean.getPromo_code_reminder_type() == 2)
                || (retainSeconds > 0 && retainReminderBean.getPromo_code_reminder_type() == 1)) {
            discountLayout.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(R.drawable.countdown_page_top_bg);

            if (LanguageUtil.getLanguage().equals("en")) {
                discountTipOne.setText(retainReminderBean.getPayment_reminder_en());
            } else {
                discountTipOne.setText(retainReminderBean.getPayment_reminder_cn());
            }

            discountRate.setText(String.format("%s%s%s",
                    getText(R.string.discount_rate),
                    retainReminderBean.getRetain_promo_percentage(), "%"));

            if (retainReminderBean.getPromo_code_reminder_type() == 1) {
                countdownSeconds = retainSeconds;
                countdownType = 2;
                timerLayout.setVisibility(View.VISIBLE);
                // Removing the runnable first keeps a single tick chain when the renewal countdown
                // was already posted.
                handler.removeCallbacks(countdownRunnable);
                handler.post(countdownRunnable);
            } else {
                timerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the purchase through the presenter, or opens login when the user is not logged in and
     * clears paying so that a later tap can retry.
     */
    private void startPurchase(PurchaseItem item) {
        if (!Andbackend.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            presenter.paying = false;
            return;
        }
        // A plan without a promo price is sent without a code; the field keeps the code for
        // later purchases on this screen.
        String code = promoCode;
        if (item.getPromo_price() <= 0) {
            code = "";
        }
        presenter.purchase(this, item, code);
    }

    /**
     * At zero or below, ends the promo: hides the banner, clears both beans, the code and the
     * percentage, reloads plans without a code, and zeroes all four saved reminder values.
     * Otherwise shows the current seconds as two-digit hours, minutes and seconds, then decrements
     * and saves them. For example, 3725 shows 01:02:05 and saves 3724.
     */
    private void tickCountdown() {
        if (countdownSeconds <= 0) {
            handler.removeCallbacks(countdownRunnable);
            discountLayout.setVisibility(View.GONE);
            titleLayout.setBackgroundResource(R.drawable.bluebg_nopromo);
            setViewMargins(titleLayout, 0, 0, 0, 0);

            MyApplication.paymentRetainReminder = null;
            MyApplication.paymentReminder = null;
            promoCode = "";
            promoPercentage = 0L;
            presenter.loadPlans(promoCode);
            PrefsStore.setRenewReminderTimer(this, 0L);
            PrefsStore.setRenewReminderTime(this, 0L);
            PrefsStore.setRetainReminderTimer(this, 0L);
            PrefsStore.setRetainReminderTime(this, 0L);
        } else {
            long totalSeconds = countdownSeconds;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = (totalSeconds % 3600) % 60;

            timerLayout.setVisibility(View.VISIBLE);
            // Values under 10 get a leading zero; hours above 99 show all of their digits.
            hourTextView.setText(String.valueOf(hours > 9 ? hours : "0" + hours));
            minuteTextView.setText(String.valueOf(minutes > 9 ? minutes : "0" + minutes));
            secondTextView.setText(String.valueOf(seconds > 9 ? seconds : "0" + seconds));

            countdownSeconds -= 1;
            // Saving on each tick lets applyReminderBean or applyRetainBean resume from the
            // remaining seconds the next time the screen opens.
            if (countdownType == 1) {
                PrefsStore.setRenewReminderTimer(this, countdownSeconds);
            } else {
                PrefsStore.setRetainReminderTimer(this, countdownSeconds);
            }
        }
    }

    @Override
    public void showPlans(List<PurchaseItem> items) {
        if (items != null && !items.isEmpty()) {
            packageItems.clear();
            renewItems.clear();
            // The new list has no highlighted plan yet.
            selectedIndex = -1;

            for (PurchaseItem item : items) {
                if (item.getPlanType() == 1) {
                    renewItems.add(item);
                } else {
                    packageItems.add(item);
                }
            }
            packageAdapter.notifyDataSetChanged();
            initBanner();
            return;
        }

        // A null or empty result triggers another load with the current promo code.
        presenter.loadPlans(promoCode);
    }

    @Override
    public void onPaySuccess() {
        // Confirming the dialog runs onPayFinished, which closes the screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.pay_success)
                .setMessage(R.string.pay_success_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPayFinished();
                    }
                })
                .show();
    }

    @Override
    public void onPayFailed() {
        onBackClick();
    }

    @Override
    public void showConfigStatus(ConfigStatus status) {
        // Stores the status and refreshes the header speed labels from it.
        configStatus = status;
        refreshSpeedText();
    }

    @Override
    public void onRedirect(String url) {
        // Opens the payment URL in WebViewActivity with request code 1, which onActivityResult
        // matches; the bind-status flags are set the same way as in onPayFinished.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("content", url);
        startActivityForResult(intent, 1);
        if (Andbackend.getUserBindStatus() == 0L) {
            MyApplication.firstRun = true;
            MyApplication.retryCount = 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            onBackClick();
        }
    }

    /**
     * Does nothing when the view's layout params carry no margins; requestLayout makes a change
     * take effect.
     */
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Rebuilt on each showPlans call. Auto-loop starts disabled and is turned on one second later,
     * after which the banner pages every 5 seconds.
     */
    public void initBanner() {
        packageBanner.isAutoLoop(false);
        packageBanner.setAdapter(new BannerImageAdapter<Integer>(bannerImages) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageView.setImageResource(data);
            }
        }).addBannerLifecycleObserver(this).setIndicator(indicator, false);
        packageBanner.setIndicatorSpace(45);
        packageBanner.setIndicatorWidth(25, 25);
        packageBanner.setIndicatorSelectedColorRes(R.color.text_color);
        packageBanner.setIndicatorNormalColorRes(R.color.color_d9);
        packageBanner.setLoopTime(5000L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                packageBanner.isAutoLoop(true);
            }
        }, 1000);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public PurchasePresenter createPresenter() {
        // Returns a new PurchasePresenter on each call.
        return new PurchasePresenter();
    }
}
