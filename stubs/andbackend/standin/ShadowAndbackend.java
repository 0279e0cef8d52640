package andbackend.standin;

// Stands in for the native Go library behind andbackend and for the service's servers behind it:
// the sign-in service, billing, configuration and content, the line list, problem reports, and
// the VPN tunnel device. Everything lives in memory in the static fields below. Configuration and
// content come from backend-data.json (class path, or stubs/resources/... under the working
// directory). What a user would get by mail or SMS (verification codes, reset passwords) is
// written to the log under OUTBOX_TAG. Tests start from a clean state with reset(); only setPaid
// makes an account paid.

import andbackend.Andbackend;
import andbackend.AndroidApplication;
import andbackend.CommonListener;
import andbackend.ConfigStatus;
import andbackend.DownloadLinkReply;
import andbackend.ReplyStatus;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@DoNotInstrument
@Implements(Andbackend.class)
public class ShadowAndbackend {

    /** Tag of saveLog and of the backend's own notices. */
    public static final String TAG = "Andbackend";
    /** Tag of what a user would receive by mail or SMS. */
    public static final String OUTBOX_TAG = "AndbackendOutbox";

    static final long WRONG_PASSWORD = 1001;
    static final long WRONG_CODE = 1002;
    static final long UNKNOWN_USER = 1003;
    static final long NOT_LOGGED_IN = 1004;
    static final long UNKNOWN_DEVICE = 1005;
    static final long USER_EXISTS = 1006;
    static final long UNKNOWN_PLAN = 1007;

    private static final int PING_PROBES = 3;
    private static final int PING_INTERVAL_MS = 100;
    private static final int CONNECT_TIMEOUT_MS = 1000;
    private static final int SPEED_TEST_MS = 2000;
    private static final long REPORT_MS = 3000;

    private static final SecureRandom random = new SecureRandom();
    private static final AtomicInteger refnums = new AtomicInteger(1);
    private static JsonObject data;

    private static final Map<String, Account> accounts = new HashMap<>();
    /**
     * Verification codes issued and not used yet, by email address or phone number; login codes by
     * email and token.
     */
    private static final Map<String, String> issuedCodes = new HashMap<>();
    private static Account current;
    private static String currentCookie = "";

    private static CommonListener listener;
    private static volatile boolean dsAvailable;
    private static String language = "";
    private static String deviceModel = "";
    private static String osName = "";
    private static String dataDir = "";
    private static String configDir = "";
    private static String androidDir = "";
    private static String dsHost = "";
    private static volatile boolean proxyAll;
    private static volatile long installerType;

    /** Measured delay in ms by line guid; -1 when no probe got through. */
    private static final Map<String, Long> pings = new ConcurrentHashMap<>();
    private static volatile boolean refreshing;
    private static volatile int generation;

    private static volatile AndroidApplication vpnApp;
    private static String dnsServers = "";
    private static boolean tunnelUp;
    private static volatile JsonObject lastProxy;

    private static volatile long reportStartedAt = -1;
    /** The release checkVer reports when set by setVersion; else the data file's. */
    private static volatile JsonObject version;

    @DoNotInstrument
    private static final class Account {
        final String name;
        String password;
        final String refCode = token(3).toUpperCase(Locale.US);
        long paidUntil;
        /** Devices it signed in from: device name to session cookie. */
        final Map<String, String> devices = new LinkedHashMap<>();
        final List<JsonObject> invited = new ArrayList<>();
        Account referrer;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /**
     * Makes an account paid until expireAt (seconds since the epoch). For tests only: nothing in
     * the app pays.
     */
    public static synchronized void setPaid(String account, long expireAt) {
        Account a = accounts.get(account);
        if (a == null) {
            throw new IllegalArgumentException("unknown account " + account);
        }
        a.paidUntil = expireAt;
    }

    /**
     * Makes checkVer report release ver downloadable from url instead of the data file's release.
     * For tests only: reset() returns to the data file's.
     */
    public static void setVersion(String ver, String url) {
        JsonObject v = data().getAsJsonObject("version").deepCopy();
        v.addProperty("ver", ver);
        v.addProperty("url", url);
        version = v;
    }

    /**
     * Points a line at another "host:port". For tests only; reset() returns to the data file's
     * lines.
     */
    public static synchronized void setLineAddress(String guid, String address) {
        findById(data().getAsJsonArray("lines"), "guid", guid).addProperty("address", address);
    }

    /** Forgets every account, session, measurement, tunnel, report, set version and line address. */
    public static synchronized void reset() {
        data = null;
        accounts.clear();
        issuedCodes.clear();
        current = null;
        currentCookie = "";
        listener = null;
        dsAvailable = false;
        language = deviceModel = osName = dataDir = configDir = androidDir = dsHost = dnsServers = "";
        proxyAll = false;
        installerType = 0;
        pings.clear();
        refreshing = false;
        generation++;
        vpnApp = null;
        tunnelUp = false;
        lastProxy = null;
        reportStartedAt = -1;
        version = null;
    }

    static int nextRefnum() {
        return refnums.getAndIncrement();
    }

    /**
     * The real block loads the native library and runs _init; there is nothing to load.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- environment

    @Implementation
    protected static void init(CommonListener p0) {
        listener = p0;
    }

    @Implementation
    protected static void saveLog(String p0, boolean p1) {
        Log.i(TAG, String.valueOf(p0));
    }

    @Implementation
    protected static synchronized String initEnv(boolean p0, String p1, String p2, String p3, String p4, String p5, String p6) {
        language = p1;
        dataDir = p2;
        configDir = p3;
        deviceModel = p4;
        osName = p5;
        androidDir = p6;
        return "";
    }

    @Implementation
    protected static synchronized String reloadEnv(String p0, String p1, String p2, String p3, String p4) {
        deviceModel = p0;
        dsHost = p1;
        language = p2;
        return "";
    }

    @Implementation
    protected static void printClientInfo(boolean p0) {
        Log.i(TAG, "client " + deviceModel + ", " + osName + ", language " + language + ", installer " + installerType
                + ", proxy all " + proxyAll + ", data " + dataDir + ", config " + configDir + ", android " + androidDir);
    }

    @Implementation
    protected static synchronized void setLanguage(String p0) {
        language = p0;
    }

    @Implementation
    protected static void setProxyAll(boolean p0) {
        proxyAll = p0;
    }

    @Implementation
    protected static boolean isProxyAll() {
        return proxyAll;
    }

    @Implementation
    protected static void setInstallerType(long p0) {
        installerType = p0;
    }

    /**
     * The integrity check never passes here: there is no service to vouch for the app.
     */
    @Implementation
    protected static boolean appCheck(String p0, String p1) {
        return false;
    }

    @Implementation
    protected static boolean initDSCheck(boolean p0) {
        return dsAvailable;
    }

    /**
     * With no server to probe, the DS counts as reachable exactly when the network is; a change
     * is reported to the listener (1 reachable, 0 not).
     */
    @Implementation
    protected static void checkDSAvailable(boolean p0) {
        boolean changed;
        synchronized (ShadowAndbackend.class) {
            changed = dsAvailable != p0;
            dsAvailable = p0;
        }
        CommonListener l = listener;
        if (changed && l != null) {
            l.dsStateChanged(p0 ? 1 : 0);
        }
    }

    @Implementation
    protected static boolean checkDSIsOk(String p0, String p1) {
        return dsAvailable;
    }

    /**
     * There is no time server to compare with, so the local clock is taken as correct.
     */
    @Implementation
    protected static boolean isLocalTimeCorrect(String p0) {
        return true;
    }

    /**
     * No account is ever marked dangerous here.
     */
    @Implementation
    protected static boolean isUserMarkDanger() {
        return false;
    }

    @Implementation
    protected static synchronized String backendInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("version", data().get("backend_version").getAsString());
        o.addProperty("device", deviceModel);
        o.addProperty("os", osName);
        o.addProperty("language", language);
        o.addProperty("proxy_all", proxyAll);
        o.addProperty("installer_type", installerType);
        o.addProperty("ds_available", dsAvailable);
        return o.toString();
    }

    // ---- accounts

    @Implementation
    protected static synchronized ReplyStatus getEmailVerifyCode(String p0, String p1) {
        if (accounts.containsKey(p0)) {
            return reply(USER_EXISTS, "user already exists");
        }
        return issueCode(p0, p0);
    }

    /**
     * Mails a login code; the reply's message is the token that switchAccountEmail takes with it.
     */
    @Implementation
    protected static synchronized ReplyStatus getEmailVerifyCodeNew(String p0, String p1) {
        if (!accounts.containsKey(p0)) {
            return reply(UNKNOWN_USER, "user not found");
        }
        String t = token(8);
        issueCode(p0 + " " + t, p0);
        return reply(0, t);
    }

    /**
     * p0 is the area code and p1 the phone number; codes are kept by phone number.
     */
    @Implementation
    protected static synchronized ReplyStatus getPhoneVerifyCode(String p0, String p1) {
        return issueCode(p1, "+" + p0 + " " + p1);
    }

    /**
     * (email, password, password again, code, device, extra).
     */
    @Implementation
    protected static synchronized ReplyStatus signUp(String p0, String p1, String p2, String p3, String p4, String p5) {
        return register(p0, p1, p3, p4);
    }

    /**
     * (phone, password, unused, code, extra, device).
     */
    @Implementation
    protected static synchronized ReplyStatus signUpPhoneUser(String p0, String p1, String p2, String p3, String p4, String p5) {
        return register(p0, p1, p3, p5);
    }

    /**
     * (area code, account, password, device, extra). A phone user may give the code sent by SMS
     * in place of the password.
     */
    @Implementation
    protected static synchronized ReplyStatus switchAccount(String p0, String p1, String p2, String p3, String p4) {
        Account a = accounts.get(p1);
        if (a == null) {
            return reply(UNKNOWN_USER, "user not found");
        }
        if (!a.password.equals(p2) && !takeCode(p1, p2)) {
            return reply(WRONG_PASSWORD, "wrong password");
        }
        signIn(a, p3);
        return reply(0, "");
    }

    /**
     * (email, token from getEmailVerifyCodeNew, code sent by mail, device, extra).
     */
    @Implementation
    protected static synchronized ReplyStatus switchAccountEmail(String p0, String p1, String p2, String p3, String p4) {
        Account a = accounts.get(p0);
        if (a == null) {
            return reply(UNKNOWN_USER, "user not found");
        }
        if (!takeCode(p0 + " " + p1, p2)) {
            return reply(WRONG_CODE, "wrong verification code");
        }
        signIn(a, p3);
        return reply(0, "");
    }

    /**
     * Sets a new random password and mails it to the account.
     */
    @Implementation
    protected static synchronized ReplyStatus forgetPassword(String p0, String p1) {
        Account a = accounts.get(p0);
        if (a == null) {
            return reply(UNKNOWN_USER, "user not found");
        }
        a.password = token(4);
        Log.i(OUTBOX_TAG, "New password for " + p0 + ": " + a.password);
        return reply(0, "a new password was sent");
    }

    /**
     * (phone, code sent by SMS, area code, new password).
     */
    @Implementation
    protected static synchronized ReplyStatus forgetPasswordPhone(String p0, String p1, String p2, String p3) {
        Account a = accounts.get(p0);
        if (a == null) {
            return reply(UNKNOWN_USER, "user not found");
        }
        if (!takeCode(p0, p1)) {
            return reply(WRONG_CODE, "wrong verification code");
        }
        a.password = p3;
        return reply(0, "");
    }

    @Implementation
    protected static synchronized ReplyStatus changePassword(String p0, String p1) {
        if (current == null) {
            return reply(NOT_LOGGED_IN, "not logged in");
        }
        if (!current.password.equals(p0)) {
            return reply(WRONG_PASSWORD, "wrong password");
        }
        current.password = p1;
        return reply(0, "");
    }

    @Implementation
    protected static synchronized String deviceList() {
        if (current == null) {
            return "";
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : current.devices.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("name", e.getKey());
            d.addProperty("cookie", e.getValue());
            d.addProperty("current", e.getValue().equals(currentCookie));
            list.add(d);
        }
        return list.toString();
    }

    /**
     * Ends the session of one device; ending this device's own session signs it out.
     */
    @Implementation
    protected static synchronized ReplyStatus deviceLogout(String p0, String p1) {
        if (current == null) {
            return reply(NOT_LOGGED_IN, "not logged in");
        }
        if (p1 == null || !p1.equals(current.devices.get(p0))) {
            return reply(UNKNOWN_DEVICE, "device not found");
        }
        current.devices.remove(p0);
        if (p1.equals(currentCookie)) {
            current = null;
            currentCookie = "";
        }
        return reply(0, "");
    }

    @Implementation
    protected static synchronized boolean isLogin() {
        return current != null;
    }

    @Implementation
    protected static synchronized String getUserName() {
        return current == null ? "" : current.name;
    }

    /**
     * Every account is registered with an email address or a phone number, so a signed-in
     * account is bound (1); 0 means unbound.
     */
    @Implementation
    protected static synchronized long getUserBindStatus() {
        return current == null ? 0 : 1;
    }

    @Implementation
    protected static synchronized long isPro() {
        return paid() ? Andbackend.Bool_True : Andbackend.Bool_False;
    }

    @Implementation
    protected static synchronized boolean getUserPro() {
        return paid();
    }

    /**
     * A free user (or no user) has the configured free flow, in bytes; a paid one the time left
     * until expire_at.
     */
    @Implementation
    protected static synchronized String expiration() {
        boolean vip = paid();
        long expireAt = vip ? current.paidUntil : 0;
        JsonObject o = new JsonObject();
        o.addProperty("UserFlows", vip ? 0 : data().getAsJsonObject("config").get("free_flow").getAsLong() * 1024 * 1024);
        o.addProperty("UserExpiration", vip ? expireAt - now() : 0);
        o.addProperty("is_enabled", true);
        o.addProperty("expire_at", expireAt);
        o.addProperty("is_vip", vip);
        o.addProperty("eexpire_type", 3);
        o.addProperty("eexpiration", 0);
        o.addProperty("eevip_balanceflow", 0);
        o.addProperty("eexpire_at", 0);
        o.addProperty("vip_user_view", vip);
        o.addProperty("completed_tutorial", false);
        return o.toString();
    }

    // ---- billing

    /**
     * The plans of the data file; a known promo code gives each its promo_price.
     */
    @Implementation
    protected static synchronized String purchasePlan(String p0) {
        long percent = promoPercent(p0);
        JsonArray plans = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            long price = plan.get("cur_price").getAsLong();
            plan.addProperty("promo_price", percent > 0 ? price * (100 - percent) / 100 : 0);
            plans.add(plan);
        }
        return plans.toString();
    }

    /**
     * Opens an order for the signed-in account. Nothing here ever pays it.
     */
    @Implementation
    protected static synchronized String stripeAlipay(String p0) {
        JsonObject reply = new JsonObject();
        JsonObject info = JsonParser.parseString(p0).getAsJsonObject();
        JsonObject plan = info.has("plan_id") ? findById(data().getAsJsonArray("plans"), "id", info.get("plan_id").getAsString()) : null;
        if (current == null) {
            reply.addProperty("code", NOT_LOGGED_IN);
            reply.addProperty("msg", "not logged in");
        } else if (plan == null) {
            reply.addProperty("code", UNKNOWN_PLAN);
            reply.addProperty("msg", "plan not found");
        } else {
            String promo = info.has("plan_promo") ? info.get("plan_promo").getAsString() : "";
            long percent = promoPercent(promo);
            long amount = plan.get("cur_price").getAsLong() * (100 - percent) / 100;
            String orderInfo = "out_trade_no=" + token(8)
                    + "&plan_id=" + plan.get("id").getAsString()
                    + "&subject=" + encode(plan.get("name_en").getAsString())
                    + "&total_amount=" + String.format(Locale.US, "%.2f", amount / 100.0)
                    + (percent > 0 ? "&promo=" + encode(promo) : "")
                    + "&buyer=" + encode(current.name);
            // A plan sold through a web checkout answers its page for the order instead.
            boolean web = plan.has("checkout");
            JsonObject d = new JsonObject();
            d.addProperty("provider", web ? "web" : "stripe");
            d.addProperty("orderInfo", web ? "" : orderInfo);
            d.addProperty("redirect", web ? plan.get("checkout").getAsString() + "?" + orderInfo : "");
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", d);
        }
        return reply.toString();
    }

    @Implementation
    protected static boolean getPaymentViewStatus() {
        return data().get("payment_view").getAsBoolean();
    }

    @Implementation
    protected static synchronized long getFreeUserPrompt() {
        return paid() ? 0 : data().get("free_user_prompt").getAsLong();
    }

    @Implementation
    protected static synchronized String getPromoCodeReminderFreeRetain() {
        return paid() ? "" : reminder("retain", "retain_promo_percentage");
    }

    @Implementation
    protected static synchronized String getPromoCodeReminderFreeSpecial() {
        return paid() ? "" : reminder("special", "special_promo_percentage");
    }

    @Implementation
    protected static synchronized String getVIPRenewReminderWithPromo() {
        return paid() ? reminder("renew", "renewal_promo_percentage") : "";
    }

    // ---- configuration and content

    @Implementation
    protected static ConfigStatus getConfigStatus() {
        JsonObject c = data().getAsJsonObject("config");
        ConfigStatus s = new ConfigStatus();
        s.setFreeFlow(c.get("free_flow").getAsLong());
        s.setGiftFlow(c.get("gift_flow").getAsLong());
        s.setGiftTime(c.get("gift_time").getAsLong());
        s.setRenewInterval(c.get("renew_interval").getAsLong());
        s.setFreeRate(c.get("free_rate").getAsLong());
        s.setProRate(c.get("pro_rate").getAsLong());
        s.setCommonProblemLink(c.get("common_problem_link").getAsString());
        s.setFeedbackEmail(c.get("feedback_email").getAsString());
        s.setQuestionnaireLink(c.get("questionnaire_link").getAsString());
        s.setNetworkVerySlowLink(c.get("network_very_slow_link").getAsString());
        s.setLimitDevices(c.get("limit_devices").getAsLong());
        s.setBindDialogTime(c.get("bind_dialog_time").getAsLong());
        s.setPackagePromotion(c.get("package_promotion").getAsString());
        s.setPackagePromotionEn(c.get("package_promotion_en").getAsString());
        s.setAntiLostUrl(c.get("anti_lost_url").getAsString());
        s.setFrequentlyAskedQuestions(c.get("frequently_asked_questions").getAsString());
        s.setCheckTimeTutorial(c.get("check_time_tutorial").getAsString());
        s.setNtpServers(c.get("ntp_servers").getAsString());
        s.setSupportNoFlowUser(c.get("support_no_flow_user").getAsLong());
        s.setFreeRateDisplay(c.get("free_rate_display").getAsString());
        s.setProRateDisplay(c.get("pro_rate_display").getAsString());
        s.setFreeRateDisplayEn(c.get("free_rate_display_en").getAsString());
        s.setProRateDisplayEn(c.get("pro_rate_display_en").getAsString());
        return s;
    }

    @Implementation
    protected static DownloadLinkReply getDownloadLink() {
        JsonObject l = data().getAsJsonObject("download_link");
        DownloadLinkReply r = new DownloadLinkReply();
        r.setQrCodeUrl(l.get("qr_code_url").getAsString());
        r.setQrCodeUrlShort(l.get("qr_code_url_short").getAsString());
        return r;
    }

    @Implementation
    protected static String getQuestionnaireLink() {
        return data().getAsJsonObject("config").get("questionnaire_link").getAsString();
    }

    @Implementation
    protected static String checkVer() {
        JsonObject v = version;
        return (v != null ? v : data().get("version")).toString();
    }

    @Implementation
    protected static String getAllBulletinLists() {
        return data().get("bulletins").toString();
    }

    @Implementation
    protected static String getAllProblemTypeLists() {
        return data().get("problem_types").toString();
    }

    @Implementation
    protected static String getRewardRuleList() {
        JsonObject o = new JsonObject();
        o.add("rewards", data().get("reward_rules"));
        return o.toString();
    }

    @Implementation
    protected static String getActivityInfo() {
        return data().get("campaign").toString();
    }

    @Implementation
    protected static boolean getActivityAvailableStatus() {
        return data().getAsJsonObject("campaign").get("enabled").getAsBoolean();
    }

    @Implementation
    protected static boolean getActivityRunning() {
        JsonObject c = data().getAsJsonObject("campaign");
        long now = now();
        return c.get("enabled").getAsBoolean() && c.get("start_at").getAsLong() <= now && now < c.get("end_at").getAsLong();
    }

    // ---- invitations

    @Implementation
    protected static synchronized String getUserRefCode() {
        return current == null ? "" : current.refCode;
    }

    /**
     * The share text of the data file; a signed-in user's link carries the user's code.
     */
    @Implementation
    protected static synchronized String getUserSharedContent() {
        JsonObject o = data().getAsJsonObject("share_content").deepCopy();
        String code = current == null ? "" : current.refCode;
        if (!code.isEmpty()) {
            o.addProperty("link", o.get("link").getAsString() + "?ref=" + code);
        }
        o.addProperty("ref_code", code);
        return o.toString();
    }

    @Implementation
    protected static synchronized String getUserSharedList() {
        if (current == null) {
            return "";
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : current.invited) {
            list.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o.toString();
    }

    @Implementation
    protected static synchronized long getUserTotalShare() {
        return current == null ? 0 : current.invited.size();
    }

    /**
     * Days earned: the reward of every rule whose share count is reached, added up.
     */
    @Implementation
    protected static synchronized long getUserTotalShareReward() {
        long shares = getUserTotalShare();
        long days = 0;
        for (JsonElement e : data().getAsJsonArray("reward_rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (rule.get("rule_num_share").getAsLong() <= shares) {
                days += rule.get("rule_reward_day").getAsLong();
            }
        }
        return days;
    }

    @Implementation
    protected static synchronized void reportUserShare() {
        Log.i(TAG, "share page opened by " + (current == null ? "a guest" : current.name));
    }

    /**
     * Records that the signed-in account was invited by the owner of code p0 (logged under TAG).
     * Answers "" on success, else what went wrong.
     */
    @Implementation
    protected static synchronized String setUserReferCode(String p0) {
        if (current == null) {
            return "not logged in";
        }
        Account owner = null;
        for (Account a : accounts.values()) {
            if (a.refCode.equalsIgnoreCase(p0)) {
                owner = a;
            }
        }
        if (owner == null) {
            return "unknown referral code";
        }
        if (owner == current) {
            return "this is your own referral code";
        }
        if (current.referrer != null) {
            return "a referral code was already set";
        }
        current.referrer = owner;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject r = new JsonObject();
        r.addProperty("username", current.name);
        r.addProperty("obtain_at", f.format(new Date()));
        r.addProperty("register_os", "android");
        owner.invited.add(r);
        Log.i(TAG, current.name + " was invited by " + owner.name);
        return "";
    }

    // ---- lines

    /**
     * The lines of the data file, VIP lines only when p0 asks for them, with the delay measured
     * by the last refresh ("" before any, ">1000ms" when no probe got through).
     */
    @Implementation
    protected static String proxyPingLists(boolean p0) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            if (p0 || !line.get("is_vip").getAsBoolean()) {
                list.add(lineInfo(line));
            }
        }
        return list.toString();
    }

    /**
     * Measures every line in a background thread: a few timed TCP connections to its address.
     */
    @Implementation
    protected static void refreshLinesPingLists() {
        final int gen;
        synchronized (ShadowAndbackend.class) {
            if (refreshing) {
                return;
            }
            refreshing = true;
            gen = generation;
        }
        JsonArray lines = data().getAsJsonArray("lines");
        Thread t = new Thread(() -> {
            try {
                for (JsonElement e : lines) {
                    JsonObject line = e.getAsJsonObject();
                    long ms = ping(line.get("address").getAsString());
                    if (gen == generation) {
                        pings.put(line.get("guid").getAsString(), ms);
                    }
                }
            } finally {
                if (gen == generation) {
                    refreshing = false;
                }
            }
        }, "refreshLines");
        t.setDaemon(true);
        t.start();
    }

    @Implementation
    protected static boolean refreshLinesIsRunning() {
        return refreshing;
    }

    /**
     * Connects to the line and reads whatever it sends for a while; the answer is that rate,
     * e.g. "12.3 Mbps". "" for an unknown line or one that cannot be reached.
     */
    @Implementation
    protected static String startSpeedTest(String p0) {
        JsonObject line = findById(data().getAsJsonArray("lines"), "guid", p0);
        if (line == null) {
            return "";
        }
        long bytes = 0;
        long start = System.nanoTime();
        boolean connected = false;
        try (Socket s = new Socket()) {
            s.connect(address(line.get("address").getAsString()), CONNECT_TIMEOUT_MS);
            connected = true;
            start = System.nanoTime();
            s.setSoTimeout(SPEED_TEST_MS);
            InputStream in = s.getInputStream();
            byte[] buf = new byte[16384];
            int n;
            while (System.nanoTime() - start < SPEED_TEST_MS * 1000000L && (n = in.read(buf)) > 0) {
                bytes += n;
            }
        } catch (IOException e) {
            if (!connected) {
                return "";
            }
            // the line went quiet or closed: the rate so far stands
        }
        long ms = Math.max(1, (System.nanoTime() - start) / 1000000);
        double bps = bytes * 8 * 1000.0 / ms;
        if (bps >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f Mbps", bps / (1024 * 1024));
        } else if (bps >= 1024) {
            return String.format(Locale.US, "%.1f kbps", bps / 1024);
        }
        return String.format(Locale.US, "%d bps", (long) bps);
    }

    /**
     * Drops the measured delays.
     */
    @Implementation
    protected static void clearProxyCache() {
        pings.clear();
    }

    @Implementation
    protected static String getLastProxy() {
        JsonObject p = lastProxy;
        return p == null ? "" : p.toString();
    }

    // ---- the VPN tunnel

    @Implementation
    protected static void initVpn(AndroidApplication p0, String p1) {
        vpnApp = p0;
        dnsServers = p1;
    }

    /**
     * (local proxy address, client id, line guid, package, md5, flag). Reports 3, 4 and 5 through
     * the callback, holding no lock: the app calls run() from inside state 5. An empty guid takes
     * the first free line.
     */
    @Implementation
    protected static String connectTunnel(String p0, String p1, String p2, String p3, String p4, boolean p5) {
        AndroidApplication app = vpnApp;
        if (app == null) {
            return "vpn not initialised";
        }
        JsonArray lines = data().getAsJsonArray("lines");
        JsonObject line = p2 == null || p2.isEmpty() ? findById(lines, "is_vip", "false") : findById(lines, "guid", p2);
        if (line == null) {
            app.notifyConnectionByState(0);
            return "unknown line " + p2;
        }
        JsonObject proxy = lineInfo(line);
        proxy.addProperty("connected_at", now());
        synchronized (ShadowAndbackend.class) {
            tunnelUp = true;
            lastProxy = proxy;
        }
        for (long state = 3; state <= 5; state++) {
            synchronized (ShadowAndbackend.class) {
                if (!tunnelUp) {
                    return "stopped";
                }
            }
            app.notifyConnectionByState(state);
        }
        return "";
    }

    /**
     * Logs the tunnel's settings and returns at once; nothing reads the tun device here.
     */
    @Implementation
    protected static void run(String p0, long p1, String p2, String p3, String p4, String p5) {
        Log.i(TAG, "tunnel " + p0 + " on fd " + p1 + ", " + p2 + " via " + p3 + ", proxy " + p4 + ", dns " + p5 + " (" + dnsServers + ")");
    }

    /**
     * Reports 6 when a tunnel was up, then 0. The 6 makes the app call stop() again; the tunnel
     * is already down then, so that call only reports 0.
     */
    @Implementation
    protected static void stop() {
        boolean wasUp;
        synchronized (ShadowAndbackend.class) {
            wasUp = tunnelUp;
            tunnelUp = false;
        }
        AndroidApplication app = vpnApp;
        if (app != null) {
            if (wasUp) {
                app.notifyConnectionByState(6);
            }
            app.notifyConnectionByState(0);
        }
    }

    // ---- problem reports

    /**
     * Starts sending a report; its status and progress rise with time until status 6 (sent).
     */
    @Implementation
    protected static boolean reportProblem(String p0, String p1, String p2, String p3) {
        Log.i(TAG, "problem report (" + p0 + ", " + p1 + ", version " + p2 + "): " + p3);
        reportStartedAt = SystemClock.uptimeMillis();
        return true;
    }

    /**
     * 0 before any report; 1 while collecting, 2 while sending, 6 when sent.
     */
    @Implementation
    protected static long getProblemReportStatus() {
        long start = reportStartedAt;
        if (start < 0) {
            return 0;
        }
        long elapsed = SystemClock.uptimeMillis() - start;
        return elapsed >= REPORT_MS ? 6 : elapsed < REPORT_MS / 2 ? 1 : 2;
    }

    @Implementation
    protected static long getProblemReporterProgress() {
        long start = reportStartedAt;
        return start < 0 ? 0 : Math.min(100, (SystemClock.uptimeMillis() - start) * 100 / REPORT_MS);
    }

    // ---- helpers

    private static synchronized JsonObject data() {
        if (data == null) {
            InputStream in = ShadowAndbackend.class.getResourceAsStream("backend-data.json");
            try {
                if (in == null) {
                    in = new FileInputStream("stubs/resources/andbackend/standin/backend-data.json");
                }
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    data = JsonParser.parseReader(r).getAsJsonObject();
                }
            } catch (IOException e) {
                throw new IllegalStateException("backend-data.json not found", e);
            }
        }
        return data;
    }

    private static ReplyStatus reply(long code, String msg) {
        ReplyStatus r = new ReplyStatus();
        r.setCode(code);
        r.setMsg(msg);
        return r;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String token(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            b.append(String.format(Locale.US, "%02x", random.nextInt(256)));
        }
        return b.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ReplyStatus issueCode(String key, String address) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        issuedCodes.put(key, code);
        Log.i(OUTBOX_TAG, "Verification code for " + address + ": " + code);
        return reply(0, "verification code sent");
    }

    /**
     * True when code is the one issued for key; it is used up then.
     */
    private static boolean takeCode(String key, String code) {
        if (code == null || code.isEmpty() || !code.equals(issuedCodes.get(key))) {
            return false;
        }
        issuedCodes.remove(key);
        return true;
    }

    private static ReplyStatus register(String name, String password, String code, String device) {
        if (accounts.containsKey(name)) {
            return reply(USER_EXISTS, "user already exists");
        }
        if (!takeCode(name, code)) {
            return reply(WRONG_CODE, "wrong verification code");
        }
        Account a = new Account(name, password);
        accounts.put(name, a);
        signIn(a, device);
        return reply(0, "");
    }

    private static void signIn(Account a, String device) {
        current = a;
        currentCookie = token(16);
        a.devices.put(device == null || device.isEmpty() ? deviceModel : device, currentCookie);
    }

    private static boolean paid() {
        return current != null && current.paidUntil > now();
    }

    private static long promoPercent(String code) {
        JsonObject codes = data().getAsJsonObject("promo_codes");
        return code != null && codes.has(code) ? codes.get(code).getAsLong() : 0;
    }

    /**
     * A reminder of the data file with the percentage of its promo code added under key.
     */
    private static String reminder(String kind, String key) {
        JsonObject r = data().getAsJsonObject("reminders").getAsJsonObject(kind).deepCopy();
        r.addProperty(key, promoPercent(r.get("promo_code_name").getAsString()));
        return r.toString();
    }

    private static JsonObject findById(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject lineInfo(JsonObject line) {
        Long ms = pings.get(line.get("guid").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("guid", line.get("guid").getAsString());
        o.addProperty("location", line.get("location").getAsString());
        o.addProperty("is_vip", line.get("is_vip").getAsBoolean());
        o.addProperty("rank", ms == null ? 0 : ms < 0 ? 1 : ms <= 100 ? 4 : ms <= 200 ? 3 : ms <= 350 ? 2 : 1);
        o.addProperty("delay", ms == null ? "" : ms < 0 ? ">" + CONNECT_TIMEOUT_MS + "ms" : ms + "ms");
        o.addProperty("server_name", line.get("server_name").getAsString());
        o.addProperty("provider", line.get("provider").getAsString());
        return o;
    }

    /** Port 0 names the line server that the stand-in runs itself on this machine's loopback. */
    private static InetSocketAddress address(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        int port = Integer.parseInt(hostPort.substring(colon + 1));
        return new InetSocketAddress(hostPort.substring(0, colon), port == 0 ? lineServerPort() : port);
    }

    private static ServerSocket lineServer;

    /**
     * The service's line servers, as one loopback server for the whole run: it takes each
     * connection and sends 1 MB, which the speed test times.
     */
    private static synchronized int lineServerPort() {
        if (lineServer == null) {
            try {
                lineServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = lineServer.accept();
                        Thread w = new Thread(() -> {
                            try (Socket c = s) {
                                c.getOutputStream().write(new byte[1 << 20]);
                            } catch (IOException e) {
                                // a delay probe hangs up at once
                            }
                        }, "lineServerConnection");
                        w.setDaemon(true);
                        w.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "lineServer");
            t.setDaemon(true);
            t.start();
        }
        return lineServer.getLocalPort();
    }

    /**
     * The fastest of a few timed connections, in ms (at least 1), or -1 when none got through.
     */
    private static long ping(String hostPort) {
        long best = -1;
        for (int i = 0; i < PING_PROBES; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(PING_INTERVAL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            long start = System.nanoTime();
            try (Socket s = new Socket()) {
                s.connect(address(hostPort), CONNECT_TIMEOUT_MS);
                long ms = Math.max(1, (System.nanoTime() - start) / 1000000);
                best = best < 0 ? ms : Math.min(best, ms);
            } catch (IOException e) {
                // this probe did not get through
            }
        }
        return best;
    }
}
