/*
 * Exposes the native backend to Java as static native methods, with results returned as
 * primitives, strings, byte arrays or wrapper objects. Loading the class runs Seq.touch() and then
 * _init() once, so the bridge is ready before any other native call. The other classes in the
 * package call Andbackend.touch() from their static blocks to force that loading. The private
 * nested proxy classes wrap natively implemented objects by an int reference number. This lets
 * natively implemented objects be used through the package's interfaces.
 */
package andbackend;

import go.Seq;

public abstract class Andbackend {
    static {
        // Seq's own static setup has to happen before the first native call from this class, so
        // this line must stay ahead of _init().
        Seq.touch();
        // Runs once per class loader, because a static initializer runs only once.
        _init();
    }

    /**
     * Package-level native setup, reached only from the static block above.
     */
    private static native void _init();

    /**
     * With the class abstract and this constructor private, no instance can exist, so every member
     * is used statically.
     */
    private Andbackend() {} // uninstantiable

    /**
     * The boolean-returning natives hand back a plain Java boolean. The long-valued Bool_*
     * constants below are a separate encoding.
     */
    public static native boolean appCheck(String p0, String p1);

    /**
     * The asset(String) and mustAsset(String) methods both take a name and return raw bytes,
     * leaving any decoding to the caller.
     */
    public static native byte[] asset(String p0);

    public static native String backendInfo();

    public static native ReplyStatus changePassword(String p0, String p1);

    public static native void checkDSAvailable(boolean p0);

    public static native boolean checkDSIsOk(String p0, String p1);

    public static native boolean checkIPLocationValidity();

    public static native boolean checkIfUserVersionValid();

    public static native String checkVer();

    public static native void clearAccount();

    public static native void clearProxyCache();

    /**
     * The five strings and the flag are passed through unchanged. The only result is a String, so
     * the caller has to interpret it.
     */
    public static native String connectTunnel(String p0, String p1, String p2, String p3, String p4, boolean p5);

    public static native String deviceList();

    public static native ReplyStatus deviceLogout(String p0, String p1);

    public static native ReplyStatus deviceLogoutByUserName(String p0, String p1);

    public static native ReplyStatus directorGetVerifyCodeNew(String p0, String p1);

    public static native void downloadIPFSFromFrontend(String p0);

    public static native void downloadIPFSListener(String p0);

    public static native void dsCountListener(long p0);

    public static native String eExpirationDate();

    public static native String expiration();

    public static native String expirationDate();

    public static native ReplyStatus forgetPassword(String p0, String p1);

    public static native ReplyStatus forgetPasswordPhone(String p0, String p1, String p2, String p3);

    public static native boolean getActivityAvailableStatus();

    public static native String getActivityInfo();

    public static native boolean getActivityRunning();

    public static native String getAllBulletinLists();

    public static native String getAllProblemTypeLists();

    public static native String getAntiLostUrl();

    /**
     * Returns a raw long, so the caller compares it with whatever values the native side uses.
     */
    public static native long getBackendState();

    public static native String getClientIP();

    public static native byte[] getCnIPs(long p0);

    public static native String getCommonProblemLink();

    public static native ConfigStatus getConfigStatus();

    public static native String getConnectedProxy();

    public static native String getCookieType();

    public static native String getCookieValue();

    public static native byte[] getDirectIPs(long p0);

    public static native String getDisplaySetting();

    public static native DownloadLinkReply getDownloadLink();

    public static native String getEProType();

    public static native ReplyStatus getEmailVerifyCode(String p0, String p1);

    public static native ReplyStatus getEmailVerifyCodeNew(String p0, String p1);

    public static native boolean getEnableEVIPSpeedTest();

    public static native boolean getEnableSpeedTest();

    public static native boolean getEnableVIPSpeedTest();

    public static native String getFeedbackEmail();

    public static native long getFreeUserPrompt();

    /**
     * All three arguments are 64-bit longs. A Java int passed here widens without loss.
     */
    public static native byte[] getGfwIP4(long p0, long p1, long p2);

    public static native byte[] getGfwList();

    public static native long getGiftFlow();

    public static native long getGiftTime();

    public static native String getLastProxy();

    public static native String getPBList(String p0, String p1);

    public static native boolean getPaymentViewStatus();

    public static native ReplyStatus getPhoneVerifyCode(String p0, String p1);

    public static native void getPingProxy();

    public static native long getProblemReportStatus();

    public static native long getProblemReporterProgress();

    public static native String getPromoCodeReminderFreeRetain();

    public static native String getPromoCodeReminderFreeRetainWCounter();

    public static native String getPromoCodeReminderFreeSpecial();

    public static native String getPromoCodeReminderFreeSpecialWCounter();

    public static native String getPromoCodeReminderwCounter();

    public static native String getProxyAddr(byte[] p0);

    public static native byte[] getProxyJson(String p0);

    /**
     * Takes bytes and returns bytes, so any encoding on either side is up to the caller.
     */
    public static native byte[] getProxyProtobuf(byte[] p0);

    public static native String getQuestionnaireLink();

    public static native long getRenewInterval();

    public static native String getRewardRuleList();

    public static native long getUserBindStatus();

    public static native boolean getUserBindedStatus();

    public static native UserDataInfo getUserDataInfo();

    public static native String getUserInviteCode();

    public static native String getUserName();

    public static native boolean getUserPro();

    public static native String getUserRefCode();

    public static native String getUserSharedContent();

    public static native String getUserSharedList();

    public static native long getUserTotalShare();

    public static native long getUserTotalShareReward();

    public static native String getVIPRenewReminderWithPromo();

    public static native long getVerifyCodeOTPDuration();

    public static native byte[] getWhiteList();

    /**
     * Takes a CommonListener, the interface whose natively backed form is proxyCommonListener
     * below.
     */
    public static native void init(CommonListener p0);

    public static native boolean initDSCheck(boolean p0);

    public static native String initEnv(boolean p0, String p1, String p2, String p3, String p4, String p5, String p6);

    public static native void initProxyCheck();

    /**
     * Takes an AndroidApplication, whose natively backed form is proxyAndroidApplication below,
     * plus one string.
     */
    public static native void initVpn(AndroidApplication p0, String p1);

    public static native boolean isEnableBilling();

    public static native boolean isLocalTimeCorrect(String p0);

    public static native boolean isLogin();

    public static native long isPro();

    public static native boolean isProxyAll();

    public static native boolean isProxyOk(byte[] p0);

    public static native boolean isUserMarkDanger();

    public static native byte[] mustAsset(String p0);

    /**
     * Takes a ProtectSet and returns a ProtectedDialer wrapper.
     */
    public static native ProtectedDialer newPreotectedDialer(ProtectSet p0);

    public static native void printClientInfo(boolean p0);

    public static native String providerPayment(String p0);

    public static native String proxyPingLists(boolean p0);

    public static native String purchasePlan(String p0);

    public static native void reInitDSCheck();

    public static native boolean refreshLinesIsRunning();

    public static native void refreshLinesPingLists();

    public static native String reloadEnv(String p0, String p1, String p2, String p3, String p4);

    public static native boolean reportProblem(String p0, String p1, String p2, String p3);

    public static native void reportUserShare();

    public static native void reportUserSwitchProxy();

    public static native void restoreAsset(String p0, String p1);

    public static native void restoreAssets(String p0, String p1);

    /**
     * The long argument sits second among five strings, so arguments must be passed in exactly
     * this order.
     */
    public static native void run(String p0, long p1, String p2, String p3, String p4, String p5);

    public static native void saveLog(String p0, boolean p1);

    public static native void setDevName(String p0);

    public static native void setInstallerType(long p0);

    public static native void setLanguage(String p0);

    public static native void setOsName(String p0);

    public static native void setProxyAll(boolean p0);

    public static native void setRefCodeFromClipboard(String p0);

    public static native String setUserReferCode(String p0);

    /**
     * The only float parameter in the class. A fractional offset such as 5.5 keeps its fraction.
     */
    public static native void setUtcOffset(float p0);

    public static native ReplyStatus signIn(String p0, String p1, String p2, String p3);

    public static native ReplyStatus signInByEmailVerificationCode(String p0, String p1, String p2, String p3);

    public static native boolean signOut(String p0, String p1);

    public static native ReplyStatus signUp(String p0, String p1, String p2, String p3, String p4, String p5);

    public static native ReplyStatus signUpPhoneUser(String p0, String p1, String p2, String p3, String p4, String p5);

    public static native void startPprof();

    public static native String startSpeedTest(String p0);

    public static native void stop();

    public static native void stopSpeedTest();

    public static native String stripeAlipay(String p0);

    public static native ReplyStatus switchAccount(String p0, String p1, String p2, String p3, String p4);

    public static native ReplyStatus switchAccountEmail(String p0, String p1, String p2, String p3, String p4);

    public static native String testGetDevName();

    public static native void testIPFS();

    public static native void testLoadLocalFile();

    public static native void testSaveLocalFile();

    /**
     * The trailing underscore exists because throw is a reserved word in Java.
     */
    public static native void throw_(NewException p0);

    /**
     * Deliberately empty. Calling it forces Andbackend to load, and so runs the static block, from
     * the static initializers of Block, ConfigStatus, DownloadLinkReply and IPList.
     */
    public static void touch() {
    }

    /**
     * The three Bool_* constants encode a three-way result as a long. True is 0 and False is 1, so
     * a caller must compare with these constants rather than treat any nonzero value as true.
     */
    public static final long Bool_Error = 2L;

    public static final long Bool_False = 1L;

    public static final long Bool_True = 0L;

    /**
     * Java face of a natively implemented CommonListener. The class is private and no Java code
     * here constructs it, so instances are only created from native code, with the reference
     * number of the object they stand for.
     */
    private static final class proxyCommonListener implements Seq.Proxy, CommonListener {
        /**
         * Identifies the native object. It is final, so a wrapper never switches to another
         * object.
         */
        private final int refnum;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        /**
         * trackGoRef ties the native reference to this wrapper, so Seq can let it go once the
         * wrapper is collected.
         */
        proxyCommonListener(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        /**
         * Both listener methods are native, so a call runs on the native object under refnum.
         */
        @Override
        public native void downloadFromIPFSNeeded(String p0);

        @Override
        public native void dsStateChanged(long p0);
    }

    /**
     * Same wrapping scheme as proxyCommonListener, for a natively implemented AndroidApplication.
     */
    private static final class proxyAndroidApplication implements Seq.Proxy, AndroidApplication {
        private final int refnum;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyAndroidApplication(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        @Override
        public native String appName();

        @Override
        public native String appVersion();

        @Override
        public native void needReconnect();

        @Override
        public native void notifyConnection(boolean p0);

        @Override
        public native void notifyConnectionByState(long p0);

        /**
         * Unlike the interface, which declares throws Exception, this native override declares no
         * checked exception.
         */
        @Override
        public native void protectFd(long p0);
    }

    /**
     * Declares nothing beyond the reference handling, so it satisfies the NewException type only
     * by the refnum it carries.
     */
    private static final class proxyNewException implements Seq.Proxy, NewException {
        private final int refnum;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyNewException(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
    }

    /**
     * Natively backed ProtectSet. protect takes a long and hands back the native side's long
     * result.
     */
    private static final class proxyProtectSet implements Seq.Proxy, ProtectSet {
        private final int refnum;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyProtectSet(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        @Override
        public native long protect(long p0);
    }
}
