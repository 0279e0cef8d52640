package andbackend.standin;

// Stands in for the native Go library behind andbackend (and the service's servers behind it):
// the Go ConfigStatus value lives in this shadow's fields. Andbackend.getConfigStatus fills them
// from the data file through the setters.

import andbackend.ConfigStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(ConfigStatus.class)
public class ShadowConfigStatus {
    private long freeFlow;
    private long giftFlow;
    private long giftTime;
    private long renewInterval;
    private long freeRate;
    private long proRate;
    private String commonProblemLink = "";
    private String feedbackEmail = "";
    private String questionnaireLink = "";
    private String networkVerySlowLink = "";
    private long limitDevices;
    private long bindDialogTime;
    private String packagePromotion = "";
    private String packagePromotionEn = "";
    private String antiLostUrl = "";
    private String frequentlyAskedQuestions = "";
    private String checkTimeTutorial = "";
    private String ntpServers = "";
    private long supportNoFlowUser;
    private String freeRateDisplay = "";
    private String proRateDisplay = "";
    private String freeRateDisplayEn = "";
    private String proRateDisplayEn = "";

    @Implementation
    protected static int __New() {
        // Unlike the gomobile-generated class, whose native __New creates a Go ConfigStatus and
        // returns its reference number, this stub creates no Go object and only takes a number
        // from ShadowAndbackend.nextRefnum. The getters and setters below likewise read and write
        // this shadow's own fields instead of calling into Go, so values set here are never seen
        // by Go code.
        return ShadowAndbackend.nextRefnum();
    }

    @Implementation
    protected long getFreeFlow() {
        return freeFlow;
    }

    @Implementation
    protected void setFreeFlow(long v) {
        freeFlow = v;
    }

    @Implementation
    protected long getGiftFlow() {
        return giftFlow;
    }

    @Implementation
    protected void setGiftFlow(long v) {
        giftFlow = v;
    }

    @Implementation
    protected long getGiftTime() {
        return giftTime;
    }

    @Implementation
    protected void setGiftTime(long v) {
        giftTime = v;
    }

    @Implementation
    protected long getRenewInterval() {
        return renewInterval;
    }

    @Implementation
    protected void setRenewInterval(long v) {
        renewInterval = v;
    }

    @Implementation
    protected long getFreeRate() {
        return freeRate;
    }

    @Implementation
    protected void setFreeRate(long v) {
        freeRate = v;
    }

    @Implementation
    protected long getProRate() {
        return proRate;
    }

    @Implementation
    protected void setProRate(long v) {
        proRate = v;
    }

    @Implementation
    protected String getCommonProblemLink() {
        return commonProblemLink;
    }

    @Implementation
    protected void setCommonProblemLink(String v) {
        commonProblemLink = v;
    }

    @Implementation
    protected String getFeedbackEmail() {
        return feedbackEmail;
    }

    @Implementation
    protected void setFeedbackEmail(String v) {
        feedbackEmail = v;
    }

    @Implementation
    protected String getQuestionnaireLink() {
        return questionnaireLink;
    }

    @Implementation
    protected void setQuestionnaireLink(String v) {
        questionnaireLink = v;
    }

    @Implementation
    protected String getNetworkVerySlowLink() {
        return networkVerySlowLink;
    }

    @Implementation
    protected void setNetworkVerySlowLink(String v) {
        networkVerySlowLink = v;
    }

    @Implementation
    protected long getLimitDevices() {
        return limitDevices;
    }

    @Implementation
    protected void setLimitDevices(long v) {
        limitDevices = v;
    }

    @Implementation
    protected long getBindDialogTime() {
        return bindDialogTime;
    }

    @Implementation
    protected void setBindDialogTime(long v) {
        bindDialogTime = v;
    }

    @Implementation
    protected String getPackagePromotion() {
        return packagePromotion;
    }

    @Implementation
    protected void setPackagePromotion(String v) {
        packagePromotion = v;
    }

    @Implementation
    protected String getPackagePromotionEn() {
        return packagePromotionEn;
    }

    @Implementation
    protected void setPackagePromotionEn(String v) {
        packagePromotionEn = v;
    }

    @Implementation
    protected String getAntiLostUrl() {
        return antiLostUrl;
    }

    @Implementation
    protected void setAntiLostUrl(String v) {
        antiLostUrl = v;
    }

    @Implementation
    protected String getFrequentlyAskedQuestions() {
        return frequentlyAskedQuestions;
    }

    @Implementation
    protected void setFrequentlyAskedQuestions(String v) {
        frequentlyAskedQuestions = v;
    }

    @Implementation
    protected String getCheckTimeTutorial() {
        return checkTimeTutorial;
    }

    @Implementation
    protected void setCheckTimeTutorial(String v) {
        checkTimeTutorial = v;
    }

    @Implementation
    protected String getNtpServers() {
        return ntpServers;
    }

    @Implementation
    protected void setNtpServers(String v) {
        ntpServers = v;
    }

    @Implementation
    protected long getSupportNoFlowUser() {
        return supportNoFlowUser;
    }

    @Implementation
    protected void setSupportNoFlowUser(long v) {
        supportNoFlowUser = v;
    }

    @Implementation
    protected String getFreeRateDisplay() {
        return freeRateDisplay;
    }

    @Implementation
    protected void setFreeRateDisplay(String v) {
        freeRateDisplay = v;
    }

    @Implementation
    protected String getProRateDisplay() {
        return proRateDisplay;
    }

    @Implementation
    protected void setProRateDisplay(String v) {
        proRateDisplay = v;
    }

    @Implementation
    protected String getFreeRateDisplayEn() {
        return freeRateDisplayEn;
    }

    @Implementation
    protected void setFreeRateDisplayEn(String v) {
        freeRateDisplayEn = v;
    }

    @Implementation
    protected String getProRateDisplayEn() {
        return proRateDisplayEn;
    }

    @Implementation
    protected void setProRateDisplayEn(String v) {
        proRateDisplayEn = v;
    }
}
