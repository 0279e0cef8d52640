/*
 * Runs the purchase screen's backend calls in the background through TaskRunner and reports
 * results to the attached PurchaseView. loadPlans turns the plan JSON from Andbackend into
 * PurchaseItem objects, and loadConfigStatus fetches the header figures. purchase submits an
 * order. For a Stripe-provider reply that carries order info, the same background task hands that
 * info to the Alipay PayTask. handlePayReply turns the outcome into a redirect, a success or
 * failure callback, or a toast. The public paying flag is shared with the activity, which sets it
 * on a tap; this class clears it in the order onError and at the end of handlePayReply.
 */
package com.valtavo.code.activity.purchase;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fotiaoqiang.android.vpn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.android.code.TaskRunner.AsyncTask2;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.PurchaseItem;
import com.valtavo.code.bean.PurchasePayInfo;
import com.valtavo.code.bean.StripeReply;
import com.valtavo.code.holder.ProxyConfig;
import com.valtavo.code.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchasePresenter extends BasePresenter<PurchaseView> {

    /**
     * Makes only the first loadPlans call open the shared progress dialog; reloads after an empty
     * result run without reopening it.
     */
    private boolean plansRequested = false;
    public boolean paying = false;

    /**
     * 获取全部计划
     */
    public void loadPlans(final String promoCode) {
        if (!plansRequested) {
            showDialog("PurchasePresenter");
            plansRequested = true;
        }
        TaskRunner.execute(new AsyncTask2<List<PurchaseItem>>() {
            @Override
            public List<PurchaseItem> doInBackground() {
                return parsePlans(promoCode);

            }

            @Override
            public void onError(Throwable e) {
                // A failed load is reported as null plans, which the activity treats like an empty
                // list and reloads. The dialog is not dismissed on this path.
                runIfAttached(it -> it.showPlans(null));
            }

            @Override
            public void onSuccess(List<PurchaseItem> plans) {
                // On success the dialog is closed, the loading view hidden and then the plans
                // delivered, each view call going through runIfAttached.
                dismissDialog("PurchasePresenter");
                runIfAttached(it -> it.hideLoading());
                runIfAttached(it -> it.showPlans(plans));
            }
        });
    }


    /**
     * An empty or null response gives an empty list; otherwise the response is parsed as a JSON
     * array of objects. A plan is kept only when plan_day > 0 and cur_price > 0, so an entry with
     * plan_day 30 and cur_price 0 is dropped. Every listed field is read with get(...).getAs...,
     * so a missing key throws out of doInBackground.
     */
    private List<PurchaseItem> parsePlans(String promoCode) {
        List<PurchaseItem> purchaseItems = new ArrayList<>();
        String jsonInfo = Andbackend.purchasePlan(promoCode);
        AppLogger.logInfo("Andbackend.purchasePlan()==jsonInfo=" + jsonInfo);
        if (!TextUtils.isEmpty(jsonInfo)) {
            JsonArray planArray = new JsonParser().parse(jsonInfo).getAsJsonArray();
            for (int i = 0; i < planArray.size(); i++) {
                JsonObject plan = planArray.get(i).getAsJsonObject();
                PurchaseItem item = new PurchaseItem();
                int time = plan.get("plan_day").getAsInt();
                if (time > 0) {
                    item.setmId(plan.get("id").getAsInt());
                    item.setName(plan.get("name").getAsString());
                    item.setmNameEn(plan.get("name_en").getAsString());
                    item.setTime(time);
                    int price = plan.get("cur_price").getAsInt();
                    if (price > 0) {
                        String no_name = plan.get("no_name").getAsString();
                        item.setmNoName(no_name);
                        item.setmNoNameEn(plan.get("no_name_en").getAsString());
                        item.setPrice(price);
                        int ori_price = plan.get("ori_price").getAsInt();
                        item.setmOriPrice(ori_price);
                        long planFlow = plan.get("plan_flow").getAsLong();
                        item.setPlanFlow(planFlow);
                        int planType = plan.get("plan_type").getAsInt();
                        item.setPlanType(planType);
                        String note = plan.get("note").getAsString();
                        item.setmNote(note);
                        item.setmNoteEn(plan.get("note_en").getAsString());
                        int hot = plan.get("hot").getAsInt();
                        item.setmHot(hot);
                        long promo_price = plan.get("promo_price").getAsLong();
                        item.setPromo_price(promo_price);
                        purchaseItems.add(item);
                    }
                }
            }
        }
        return purchaseItems;
    }

    /**
     * 支付操作
     */
    public void purchase(final Activity context, final PurchaseItem item, String promoCode) {
        // The item and promo code are captured by the background task. A failure clears paying,
        // closes the dialog and shows the generic order-failed toast.
        showDialog("PurchasePresenter");
        TaskRunner.execute(new AsyncTask2<StripeReply>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                paying = false;
                AppLogger.logInfo(e.getMessage());
                dismissDialog("PurchasePresenter");
                ToastUtil.showToast(R.string.submit_order_failed);
            }

            @Override
            public StripeReply doInBackground() {
                StripeReply result = submitOrder(context, item, promoCode);
                return result;
            }

            @Override
            public void onSuccess(StripeReply result) {
                dismissDialog("PurchasePresenter");
                handlePayReply(result);
            }
        });
    }

    /**
     * Posted to the main thread from submitOrder so the dialog closes before the Alipay payment
     * screen appears; the dismiss in onSuccess still runs afterwards.
     */
    private void hideStripeProgress() {
        dismissDialog("PurchasePresenter");
    }

    /**
     * Sends the item id, return URL and promo code as JSON through Andbackend.stripeAlipay and
     * parses the reply. Only a code-0 reply whose provider equals StripeReply.ProviderStripe and
     * whose order info is non-empty goes on to payV2. payV2 blocks this background thread until
     * the payment screen finishes, and its result map is stored on the reply for handlePayReply.
     */
    private StripeReply submitOrder(Activity context, PurchaseItem item, String promoCode) {
        if (item == null) {
            return null;
        }
        String json = JsonUtil.toJson(new PurchasePayInfo(item.getmId(), item.getReturnUrl(), promoCode));
        AppLogger.logInfo("submitOrder:请求==>json=" + json);
        String ret = Andbackend.stripeAlipay(json);
        AppLogger.logInfo("submitOrder:返回==>json=" + ret);
        StripeReply reply = JsonUtil.parseObject(ret, StripeReply.class);
        // 如果发现是stripe的支付渠道那么对数据进行解析，获取支付信息传给支付接口
        if (reply.getCode() == 0 && reply.getData().getProvider().equals(StripeReply.ProviderStripe)) {
            String orderInfo = reply.getData().getOrderInfo();
            if (!TextUtils.isEmpty(orderInfo)) {
                EventBus.runOnUiThread(() -> hideStripeProgress());
                AppLogger.logInfo("submitOrder:Stripe 支付渠道  参数=" + orderInfo);
                PayTask alipay = new PayTask(context);
                Map<String, String> payResult = alipay.payV2(orderInfo, true);
                AppLogger.logInfo("submitOrder:Stripe 支付渠道  payResult=" + payResult);
                reply.setAlipayRet(payResult);
            }
        }
        return reply;
    }

    private void handlePayReply(StripeReply result) {
        // With code 0 and no Alipay result, the redirect URL decides between onRedirect and a
        // failure toast. With an Alipay result, resultStatus "9000" counts as success and any
        // other value as failure. A non-zero code shows the server message, or the generic text
        // when that message is empty.
        if (result.getCode() == 0) {
            Map<String, String> aliResult = result.getAlipayRet();
            if (aliResult == null) {
                String url = result.getData().getRedirect();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showToast(R.string.submit_order_failed);
                } else {
                    runIfAttached(it -> it.onRedirect(url));
                }
            } else {
                if (TextUtils.equals(aliResult.get("resultStatus"), "9000")) {
                    AppLogger.logInfo("alipay success");
                    runIfAttached(it -> it.onPaySuccess());
                    EventBus.post(new ProxyConfig());
                } else {
                    AppLogger.logInfo("alipay failed");
                    runIfAttached(it -> it.onPayFailed());
                }
            }
        } else {
            String msg = result.getMsg();
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(R.string.submit_order_failed);
            } else {
                ToastUtil.showToast(msg);
            }
        }
        // Cleared at the end of every branch so the next tap can start a new order.
        paying = false;
    }

    /**
     * This class sends no callback when the fetch fails, so the header texts keep whatever they
     * showed before.
     */
    public void loadConfigStatus() {
        TaskRunner.execute(new AsyncTask2<ConfigStatus>() {
            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(ConfigStatus result) {
                AppLogger.logInfo("getFreeUserFlows===" + result);
                runIfAttached(it -> it.showConfigStatus(result));
            }
        });
    }

}
