/*
 * Robolectric tests of the plan list, the discount countdowns and the buying flows through
 * NewPurchaseActivity, PurchaseActivity and WebViewActivity. Each test first seeds the state the
 * screens read: the static MyApplication fields, the PrefsStore timers and the accounts in
 * ShadowAndbackend. It then builds the activity and pumps the main looper with idle, idleFor or
 * waitFor, so that posted background results and timer ticks land before the asserts. The row
 * helpers force a full RecyclerView layout, so any adapter position can be read or tapped. Flows
 * are followed by taking the shadow's next started intent and building the next screen from that
 * same intent.
 */
package com.valtavo.code.activity.purchase;

import static com.valtavo.code.AppTestSupport.signUp;
import static com.valtavo.code.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import andbackend.Andbackend;
import andbackend.standin.ShadowAndbackend;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.fotiaoqiang.android.vpn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.JsonUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.activity.WebViewActivity;
import com.valtavo.code.activity.account.AccountActivity;
import com.valtavo.code.activity.account.AccountPresenter;
import com.valtavo.code.activity.login.LoginActivity;
import com.valtavo.code.bean.PaymentReminderBean;
import com.valtavo.code.bean.PaymentRetainReminderBean;
import com.valtavo.code.bean.PurchaseItem;
import com.valtavo.code.holder.ProxyConfig;
import com.valtavo.code.util.PrefsStore;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The one account every test signs up and marks paid. logIn and setPaid must use the same
     * address, or the paid state would not reach the logged-in user.
     */
    private static final String EMAIL = "buyer@example.com";

    @Before
    public void setUp() {
        // The static MyApplication fields hold reminders, cached plans and the ads flag for all
        // screens. Clearing them here keeps one test's offer or plan list from shaping the screens
        // of the next.
        ShadowAndbackend.reset();
        MyApplication.paymentReminder = null;
        MyApplication.paymentRetainReminder = null;
        MyApplication.purchaseItems = null;
        MyApplication.adsRemoved = false;
        // A null next status makes the payment answer unpaid, which
        // buyingLoggedInEndsUnpaidAndTheAccountStaysFree relies on.
        // aPaidAnswerReachesTheAccountRefresh overrides it.
        PayTask.setNextResultStatus(null);
    }

    @Test
    public void listsThePlansWithTheRetainOfferPrice() {
        // the main screen keeps the free user's retain offer before the purchase screen opens
        MyApplication.paymentRetainReminder = JsonUtil.parseObject(
                Andbackend.getPromoCodeReminderFreeRetain(), PaymentRetainReminderBean.class);
        // No plans are cached, so the screen loads them itself. waitFor pumps the looper until the
        // header and three plan rows have arrived.
        NewPurchaseActivity activity = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.package_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // header + the three upgrade plans; the renewal plan (type 1) is not offered
        assertEquals("Monthly", rowText(list, 1, R.id.package_item_title));
        // 24.00 is the monthly 30.00 with the offer's 20% taken off (30.00 × 0.8).
        // theOfferCountdownEndsTheDiscount sees the full 30.00 once the offer ends.
        assertEquals("¥24.00", rowText(list, 1, R.id.final_price));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.package_discounted_price).getVisibility());
        assertEquals("¥230.40", rowText(list, 3, R.id.final_price));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.recommend_image).getVisibility());
        assertNotNull(((Banner) activity.findViewById(R.id.package_banner)).getAdapter());

        // "Show more" opens the speeds of the configuration
        row(list, 0).findViewById(R.id.expand_textView).performClick();
        // Row 0 is the header. Its expandable section, which holds the speed values, only shows
        // after the tap.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.expand_content_layout).getVisibility());
        assertEquals("2MB/s", rowText(list, 0, R.id.vip_speed));
    }

    @Test
    public void theOfferCountdownEndsTheDiscount() {
        MyApplication.paymentRetainReminder = JsonUtil.parseObject(
                Andbackend.getPromoCodeReminderFreeRetain(), PaymentRetainReminderBean.class);
        // two seconds left of the offer, as the main screen saves it when it shows the offer
        PrefsStore.setRetainReminderTimer(RuntimeEnvironment.getApplication(), 2);
        NewPurchaseActivity activity = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.package_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // While time is left, the discount bar shows the retain offer's text and the remaining
        // seconds, padded to two digits.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discount_layout).getVisibility());
        assertEquals("Limited offer: 20% off Pro", activity.discountTipOne.getText().toString());
        assertEquals("02", activity.secondTextView.getText().toString());

        // Advancing the clock two seconds runs the countdown to zero. The plans are then priced
        // without the code, which waitFor sees as the full 30.00.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitFor(() -> "¥30.00".equals(rowText(list, 1, R.id.final_price)));

        // The ended offer hides the bar, drops the static retain reminder and stores a timer of 0,
        // so a later screen does not bring it back.
        assertEquals(View.GONE, activity.findViewById(R.id.discount_layout).getVisibility());
        assertNull(MyApplication.paymentRetainReminder);
        assertEquals(0, PrefsStore.getRetainReminderTimer(activity));
    }

    @Test
    public void aRunningRenewalCountdownOutlivesAnEndedRetainOffer() {
        // the retain offer of the free user ran out (its timer is 0) before the account was paid
        MyApplication.paymentRetainReminder = JsonUtil.parseObject(
                Andbackend.getPromoCodeReminderFreeRetain(), PaymentRetainReminderBean.class);
        logIn();
        // Marks the account paid until 30 days from now, given in epoch seconds (86400 seconds a
        // day).
        ShadowAndbackend.setPaid(EMAIL, System.currentTimeMillis() / 1000 + 30 * 86400);
        // a renewal offer that counts down, five seconds of it left
        JsonObject renew = JsonParser.parseString(Andbackend.getVIPRenewReminderWithPromo()).getAsJsonObject();
        // Type 1 makes the renewal reminder one that counts down.
        renew.addProperty("promo_code_reminder_type", 1);
        MyApplication.paymentReminder = JsonUtil.parseObject(renew.toString(), PaymentReminderBean.class);
        // The retain timer is never set in this test, so it reads as ended while the renewal timer
        // has time left.
        PrefsStore.setRenewReminderTimer(RuntimeEnvironment.getApplication(), 5);
        NewPurchaseActivity activity = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        idle();

        // The renewal offer, not the ended retain offer, fills the bar and keeps its reminder. The
        // display shows 05 while the stored timer already reads 4, so one tick has been written
        // back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discount_layout).getVisibility());
        assertEquals("Renew Pro with 15% off", activity.discountTipOne.getText().toString());
        assertEquals("05", activity.secondTextView.getText().toString());
        assertNotNull(MyApplication.paymentReminder);
        assertEquals(4, PrefsStore.getRenewReminderTimer(activity));
    }

    @Test
    public void aPlanWithoutAPromoPriceLeavesTheCodeForTheNextPlan() {
        MyApplication.paymentRetainReminder = JsonUtil.parseObject(
                Andbackend.getPromoCodeReminderFreeRetain(), PaymentRetainReminderBean.class);
        // 600 seconds keeps the retain offer running for the whole test.
        PrefsStore.setRetainReminderTimer(RuntimeEnvironment.getApplication(), 600);
        logIn();
        // the plans as priced with the retain code, which the yearly plan does not take
        List<PurchaseItem> plans = JsonUtil.parseList(Andbackend.purchasePlan("RETAIN20"), PurchaseItem.class);
        // A promo price of 0 marks this plan as one the code does not apply to.
        plans.get(2).setPromo_price(0);
        // Cached plans are shown as given, so these prices appear without a reload.
        MyApplication.purchaseItems = plans;
        NewPurchaseActivity purchase = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = purchase.findViewById(R.id.package_recyclerView);

        // The yearly row goes to the web checkout, and its page link must carry no promo
        // parameter.
        row(list, 3).performClick();
        waitFor(() -> shadowOf(purchase).peekNextStartedActivity() != null);
        assertFalse(shadowOf(purchase).getNextStartedActivity().getStringExtra("content").contains("promo="));
        // The clock is advanced and the log cleared, so that only the second tap's submitOrder
        // line is searched.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ShadowLog.clear();
        row(list, 1).performClick();
        waitFor(purchase::isFinishing);

        // The monthly order still carries the code, so skipping it for one plan did not use it up.
        assertTrue(ShadowLog.getLogsForTag(ShadowAndbackend.TAG).stream()
                .anyMatch(item -> item.msg.startsWith("submitOrder:") && item.msg.contains("promo=RETAIN20")));
    }

    @Test
    public void plansReloadedShorterAfterTheOfferEndsCanStillBeTapped() {
        // the main screen's list from an earlier answer, with a plan since withdrawn
        JsonArray older = JsonParser.parseString(Andbackend.purchasePlan("")).getAsJsonArray();
        // A copy of an existing plan with a new id and name makes a plan the server no longer
        // returns.
        JsonObject withdrawn = older.get(2).getAsJsonObject().deepCopy();
        withdrawn.addProperty("id", 5);
        withdrawn.addProperty("name_en", "Two years");
        older.add(withdrawn);
        MyApplication.purchaseItems = JsonUtil.parseList(older.toString(), PurchaseItem.class);
        MyApplication.paymentRetainReminder = JsonUtil.parseObject(
                Andbackend.getPromoCodeReminderFreeRetain(), PaymentRetainReminderBean.class);
        // One second left, so the offer ends during the three-second idle below and the plans are
        // loaded again.
        PrefsStore.setRetainReminderTimer(RuntimeEnvironment.getApplication(), 1);
        NewPurchaseActivity activity = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.package_recyclerView);
        // The header plus four cached plans puts the extra plan at row 4.
        assertEquals("Two years", rowText(list, 4, R.id.package_item_title));
        row(list, 4).performClick();
        // Logged out, a tap opens the login. getNextStartedActivity consumes the intent, so the
        // later assert sees only the second tap.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the offer ends and the plans are loaded again, without the withdrawn one
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The reload returns three plans, four rows with the header, so the list has shrunk by
        // one.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, 1).performClick();

        // A tap on the shorter list still resolves its plan and opens the login.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plansCachedByTheMainScreenAreSortedLikeLoadedOnes() {
        // what MainPresenter.fetchPurchaseItems leaves behind: every plan, renewal included
        MyApplication.purchaseItems = JsonUtil.parseList(Andbackend.purchasePlan(""), PurchaseItem.class);
        NewPurchaseActivity activity = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.package_recyclerView);
        idle();

        // Four rows mean the renewal plan was dropped from the cached list. Yearly in the last row
        // means the cache was sorted like loaded plans.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Yearly", rowText(list, 3, R.id.package_item_title));
        assertNotNull(((Banner) activity.findViewById(R.id.package_banner)).getAdapter());
    }

    @Test
    public void buyingLoggedOutOpensTheLogin() {
        NewPurchaseActivity activity = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.package_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Without a login the purchase screen stays open and only starts the login.
        row(list, 1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buyingLoggedInEndsUnpaidAndTheAccountStaysFree() {
        logIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The purchase screen is built from the intent that the account screen's renew button
        // started.
        NewPurchaseActivity purchase = openPurchaseFrom(account);

        buyFirstPlan(purchase);
        waitFor(purchase::isFinishing);

        // With the default null payment status, the order ends unpaid: the screen closes with
        // RESULT_OK, shows no success dialog and the backend still answers not Pro.
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Andbackend.Bool_False, Andbackend.isPro());
    }

    @Test
    public void aPaidAnswerReachesTheAccountRefresh() {
        logIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        NewPurchaseActivity purchase = openPurchaseFrom(account);
        // the payment service answers paid and the billing side records it
        PayTask.setNextResultStatus("9000");
        ShadowAndbackend.setPaid(EMAIL, System.currentTimeMillis() / 1000 + 30 * 86400);

        buyFirstPlan(purchase);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog paid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(purchase.getString(R.string.pay_success_tip), shadowOf(paid).getMessage().toString());
        // Right after the payment, the account presenter has not looked at the account again yet.
        assertFalse(presenterOf(account).isPro());
        // AccountPresenter heard the payment and checks the account again 20 s later
        shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.SECONDS);
        // Idling 21 seconds passes the 20-second delay, so the presenter's recheck runs and finds
        // the paid account.
        waitFor(() -> presenterOf(account).isPro());

        // Confirming the success dialog is what closes the purchase screen.
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void theMainMenuOpensTheOlderPlanListWithTheRenewalCode() {
        logIn();
        ShadowAndbackend.setPaid(EMAIL, System.currentTimeMillis() / 1000 + 30 * 86400);
        // a Pro user as the main screen knew it from an earlier account check
        MyApplication.adsRemoved = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the main screen fetches the renewal reminder in the background. waitFor runs
        // posted work until it is stored.
        waitFor(() -> MyApplication.paymentReminder != null);

        main.get().findViewById(R.id.menu_purchase).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // For a Pro user, the menu opens PurchaseActivity rather than NewPurchaseActivity and
        // passes the reminder as a parcelable extra.
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        PaymentReminderBean reminder = next.getParcelableExtra("reminder");
        assertEquals("RENEW15", reminder.getPromo_code_name());
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, next).setup().get();
        ListView list = purchase.findViewById(R.id.lv_data);
        // the header, then every plan of the list, the renewal one included
        waitFor(() -> list.getAdapter().getCount() == 5);

        View monthly = list.getAdapter().getView(1, null, list);
        assertEquals("Monthly", ((TextView) monthly.findViewById(R.id.tv_title)).getText().toString());
        // The plan price is shown whole, as ¥30 without decimals.
        assertEquals("¥30", ((TextView) monthly.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("¥40.00", ((TextView) monthly.findViewById(R.id.tv_price_month)).getText().toString());
        // 15% off the 30.00 of the plan, as the renewal code gives it
        assertEquals(2550, ((PurchaseItem) list.getItemAtPosition(1)).getPromo_price());
        // This class has no tearDown, so the main screen's lifecycle is ended here.
        main.pause().stop().destroy();
    }

    @Test
    public void theWebCheckoutReportsOnlyABillingSuccessAndBackClosesWithOk() {
        // Counts the ProxyConfig events posted on EventBus while the checkout page reports its
        // results.
        Payments payments = new Payments();
        EventBus.register(payments);
        // the yearly plan is sold through the service's web checkout
        logIn();
        NewPurchaseActivity purchase = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
        RecyclerView list = purchase.findViewById(R.id.package_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, 3).performClick();
        waitFor(() -> shadowOf(purchase).peekNextStartedActivity() != null);
        Intent intent = shadowOf(purchase).getNextStartedActivity();
        String page = intent.getStringExtra("content");
        // The yearly order opens a checkout page on the local test server, with the order number
        // in its query.
        assertTrue(page.startsWith("http://127.0.0.1:8080/checkout?out_trade_no="));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // WebViewActivity loads the passed content link as given.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A success on another host is not counted.
        client.onPageFinished(web, "https://shop.example.com/return?status=success");
        // A failed status on the billing host is not counted either.
        client.onPageFinished(web, "https://pay.billing.example/return?status=failed");
        assertEquals(0, payments.count);
        // Only the billing host's return with status SUCCESS posts an event, and exactly once.
        client.onPageFinished(web, "https://pay.billing.example/return?status=SUCCESS");
        assertEquals(1, payments.count);
        // Unregistering keeps this counter from receiving events in later tests.
        EventBus.unregister(payments);

        // Back finishes the checkout screen with RESULT_OK.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    public static class Payments {
        int count;

        @Subscribe
        public void onPaid(ProxyConfig event) {
            count++;
        }
    }

    private static void logIn() {
        signUp(EMAIL, "secret1");
    }

    private static NewPurchaseActivity openPurchaseFrom(AccountActivity account) {
        // The renew button must start NewPurchaseActivity. The returned screen is built from that
        // same intent, extras included.
        account.findViewById(R.id.btn_renew).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(NewPurchaseActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewPurchaseActivity.class, next).setup().get();
    }

    private static void buyFirstPlan(NewPurchaseActivity purchase) {
        RecyclerView list = purchase.findViewById(R.id.package_recyclerView);
        // Waiting for four rows keeps the tap from landing before the plans load. Row 1 is the
        // first plan after the header.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, 1).performClick();
    }

    private static AccountPresenter presenterOf(AccountActivity account) {
        // Reads AccountActivity's private presenter field by reflection, so the test sees the
        // presenter that reacts to the payment.
        return ReflectionHelpers.getField(account, "presenter");
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets posted adapter updates land before the layout.
        idle();
        // lays out every row, also those below the first screen
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for rows that were never laid out. The
        // unbounded-height measure above avoids that.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only what is already due on the main looper, without moving the clock. Delayed
        // countdown ticks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
