/*
 * Shows the plans a user can buy under a header of quota and speed figures, and starts an order
 * when a plan row is tapped. onCreate builds the views and asks PurchasePresenter for plans and
 * config status. If no plans have arrived after five seconds, it asks for both once more. The
 * presenter answers through the PurchaseView callbacks. showPlans refills the purchaseItems list
 * that the adapter reads, and requests plans again whenever a result is empty or failed. A tap is
 * gated by the presenter's public paying flag and by the local clickEnabled flag.
 */
package com.valtavo.code.activity.purchase;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.android.code.ViewUtils;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.login.LoginActivity;
import com.valtavo.code.adapter.PurchaseAdapter;
import com.valtavo.code.bean.PaymentReminderBean;
import com.valtavo.code.bean.PurchaseItem;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.StatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 付款
 *
 */
public class PurchaseActivity extends BaseActivity<PurchaseView, PurchasePresenter> implements PurchaseView {

    /**
     * Built over the same list instance as purchaseItems, so clearing and refilling that list and
     * then calling notifyDataSetChanged is how new plans reach the screen.
     */
    private PurchaseAdapter adapter;

    private LinearLayout contentLayout;
    private ListView listView;

    /**
     * Because the header view takes list position 0, a row at position p shows purchaseItems.get(p
     * - 1).
     */
    private List<PurchaseItem> purchaseItems = new ArrayList<>();

    private View headerView, bgView;

    private TextView freeUserText, freeRateText, proRateText, headStripText;

    private PaymentReminderBean reminder;

    private int langType = 0;// 语言切换条件（0：中文，1：英文）
    /**
     * Cleared on the first empty or failed plan result, so the failure toast appears at most once
     * per activity instance while the reloads go on.
     */
    private Boolean emptyPlansToastPending = true;
    //避免双击出现多次购买或支付问题，增加三秒内防止重复点击
    private volatile int emptyCount = 0;
    /**
     * Set to false on an accepted tap and back to true by a runnable posted 3000 ms later, so
     * further taps in that window do nothing.
     */
    private volatile boolean clickEnabled = true;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_purchase;
    }

    /**
     * Called from onCreate right after super.onCreate and before any presenter request; it looks
     * up views by id, resets the tap state and presenter.paying, and wires the row tap handler.
     */
    private void initView() {
        contentLayout = findViewById(R.id.layout_content);
        LayoutInflater layoutInflater = getLayoutInflater();

        bgView = findViewById(R.id.iv_showBg);

        // Inflated without a parent so it can be handed to addHeaderView; its text views are then
        // looked up on headerView rather than on the activity.
        headerView = layoutInflater.inflate(R.layout.layout_purchasenew_header, null);
        listView = findViewById(R.id.lv_data);
        purchaseItems.clear();
        emptyCount = 0;
        clickEnabled = true;
        if (LanguageUtil.getLanguage().equals("en")) {//语言切换 0中文，1英文
            langType = 1;
        }
        adapter = new PurchaseAdapter(this, purchaseItems, langType);
        // Adding the header before setAdapter makes it position 0 and shifts every plan row down
        // by one.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        //全局点击初始化
        presenter.paying = false;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored while a payment is in progress. Every other tap logs the
                // analytics event, including a tap on the header.
                if (!presenter.paying) {
                    AnalyticsHelper.getInstance().logViewItem("升级页面", "升级页面-立即购买", "按钮");
                    // position > 0 skips the header; for example, tapping position 2 buys
                    // purchaseItems.get(1).
                    if (position > 0 && clickEnabled) {
                    	clickEnabled = false;
                        presenter.paying = true;
                        PurchaseItem item = purchaseItems.get(position - 1);
                        purchase(item);
                        //创建三秒后延迟
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 3000);
                    }
                }

            }
        });

        bgView.setVisibility(View.GONE);
        freeUserText = headerView.findViewById(R.id.tv_UserFree);
        freeRateText = headerView.findViewById(R.id.tv_freeRate);
        proRateText = headerView.findViewById(R.id.tv_ProRate);
        headStripText = headerView.findViewById(R.id.tv_headStrip);


        //设置头部
        if (Andbackend.isPro() == StatusCodes.lastTimestamp) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.pro_renew_title));
        } else {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.item_upgrade_pro));
        }
    }

    private void finishAfterPayment() {
        if (Andbackend.getUserBindStatus() == 0) {
            MyApplication.firstRun = true;
            MyApplication.retryCount = 1;
        }
        finish();
    }

    /**
     * 支付操作
     *
     * @param item
     */
    private void purchase(PurchaseItem item) {
        // When the user is not logged in, this opens LoginActivity and clears presenter.paying at
        // once so a later tap can go through; clickEnabled still waits for its three-second reset.
        // A logged-in user's order is always sent with an empty promo code.
        if (!Andbackend.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            presenter.paying = false;
            return;
        }
        presenter.purchase(this, item, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //传递的折扣
        reminder = getIntent().getParcelableExtra("reminder");
        // A missing "reminder" extra means plans load with an empty promo code; the same
        // expression is reused for every reload.
        presenter.loadPlans(reminder == null ? "" : reminder.getPromo_code_name());
        presenter.loadConfigStatus();
        // A single delayed retry after 5000 ms that reloads both plans and config status, and only
        // when the list is still empty by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (purchaseItems.size() <= 0) {
                    presenter.loadPlans(reminder == null ? "" : reminder.getPromo_code_name());
                    presenter.loadConfigStatus();
                }
            }
        }, 5000);
        // Closed in showPlans under the same key.
        showDialog("loading plans");
        AnalyticsHelper.getInstance().logViewItem("升级页面", "升级页面-启动页面", "页面");

    }

    @Override
    public PurchasePresenter createPresenter() {
        return new PurchasePresenter();
    }

    // 显示支付方式
    @Override
    public void showPlans(List<PurchaseItem> plans) {
        dismissDialog("loading plans");
        // A null list (failed load) and an empty list both take the else branch. It shows a toast
        // once and at once calls loadPlans again, so the request repeats until non-empty plans
        // arrive.
        if (plans != null && plans.size() > 0) {
            purchaseItems.clear();
            purchaseItems.addAll(plans);
            adapter.notifyDataSetChanged();
        } else {
            if (emptyPlansToastPending) {
                emptyPlansToastPending = false;
                ToastUtil.showToast(R.string.copy_failed);
            }
            presenter.loadPlans(reminder == null ? "" : reminder.getPromo_code_name());
            emptyCount = emptyCount + 1;
        }
    }

    @Override
    public void showConfigStatus(ConfigStatus config) {
        // Header texts join raw config values with fixed unit suffixes; for example, a free flow
        // of 500 becomes "500MB" followed by the localized gift text.
        freeUserText.setText(config.getFreeFlow() + "MB" + EventBus.getString(R.string.text_freeGife));
        freeRateText.setText(config.getFreeRate() + "KB/S");
        proRateText.setText(config.getProRate() + "KB/S");
        String stripString = "";
        // The English promotion text is used when langType is 1. An empty or null string hides the
        // strip instead of showing a blank band.
        if (langType == 1) {
            stripString = config.getPackagePromotionEn();
        } else {
            stripString = config.getPackagePromotion();
        }
        if (!TextUtils.isEmpty(stripString)) {
            headStripText.setVisibility(View.VISIBLE);
            headStripText.setText(stripString);
        } else {
            headStripText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRedirect(String url) {
    }

    /**
     * 支付按钮返回
     *
     * @param view
     */
    public void OnLayoutBack(View view) {
        finish();
    }

    // 显示支付是否成功
    @Override
    public void onPaySuccess() {
        // Only the OK button leads to finishAfterPayment, so the screen stays open until the user
        // confirms.
        new AlertDialog.Builder(this)
                .setTitle(R.string.pay_success)
                .setMessage(R.string.pay_success_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finishAfterPayment();
                    }
                })
                .show();
    }

    // 支付失败
    @Override
    public void onPayFailed() {
    }

    @Override
    public void hideLoading() {
        // The presenter calls this after a successful plan load, just before showPlans.
        ViewUtils.hide(findViewById(R.id.view_loading));
    }

}
