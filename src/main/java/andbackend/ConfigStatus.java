/*
 * Java view of a native configuration record, reached through an int reference number. Every
 * getter and setter is a native call, so nothing is cached in Java and each read sees the current
 * native value. The equals, hashCode and toString methods walk the same 23 fields in the same
 * order. Long fields compare by value and string fields compare null-safely, so two wrappers of
 * different native objects are equal when every field matches. Because setters change what equals
 * and hashCode see, an instance used as a hash key stops being found after a change.
 */
package andbackend;

import go.Seq;

public final class ConfigStatus implements Seq.Proxy, NewException {
    static {
        // Forces Andbackend to load, so the bridge is ready before the first native accessor here
        // runs.
        Andbackend.touch();
    }

    /**
     * Reference number of the native record; fixed for the wrapper's lifetime.
     */
    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing native record, such as one returned by Andbackend.getConfigStatus().
     */
    ConfigStatus(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Each accessor pair reads or writes one native field directly. A set followed by a get on the
     * same instance goes through the native side both times.
     */
    public final native long getFreeFlow();

    public final native void setFreeFlow(long v);

    public final native long getGiftFlow();

    public final native void setGiftFlow(long v);

    public final native long getGiftTime();

    public final native void setGiftTime(long v);

    public final native long getRenewInterval();

    public final native void setRenewInterval(long v);

    public final native long getFreeRate();

    public final native void setFreeRate(long v);

    public final native long getProRate();

    public final native void setProRate(long v);

    public final native String getCommonProblemLink();

    public final native void setCommonProblemLink(String v);

    public final native String getFeedbackEmail();

    public final native void setFeedbackEmail(String v);

    public final native String getQuestionnaireLink();

    public final native void setQuestionnaireLink(String v);

    public final native String getNetworkVerySlowLink();

    public final native void setNetworkVerySlowLink(String v);

    public final native long getLimitDevices();

    public final native void setLimitDevices(long v);

    public final native long getBindDialogTime();

    public final native void setBindDialogTime(long v);

    public final native String getPackagePromotion();

    public final native void setPackagePromotion(String v);

    public final native String getPackagePromotionEn();

    public final native void setPackagePromotionEn(String v);

    public final native String getAntiLostUrl();

    public final native void setAntiLostUrl(String v);

    public final native String getFrequentlyAskedQuestions();

    public final native void setFrequentlyAskedQuestions(String v);

    public final native String getCheckTimeTutorial();

    public final native void setCheckTimeTutorial(String v);

    public final native String getNtpServers();

    public final native void setNtpServers(String v);

    public final native long getSupportNoFlowUser();

    public final native void setSupportNoFlowUser(long v);

    public final native String getFreeRateDisplay();

    public final native void setFreeRateDisplay(String v);

    public final native String getProRateDisplay();

    public final native void setProRateDisplay(String v);

    public final native String getFreeRateDisplayEn();

    public final native void setFreeRateDisplayEn(String v);

    public final native String getProRateDisplayEn();

    public final native void setProRateDisplayEn(String v);

    /**
     * Compares field by field and returns false at the first mismatch, so the cost is up to 46
     * native reads when all fields match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ConfigStatus)) {
            return false;
        }
        // The cast is safe because the instanceof check above has already passed.
        ConfigStatus that = (ConfigStatus)o;
        // Long fields compare with !=, which is exact for primitives.
        if (this.getFreeFlow() != that.getFreeFlow()) {
            return false;
        }
        if (this.getGiftFlow() != that.getGiftFlow()) {
            return false;
        }
        if (this.getGiftTime() != that.getGiftTime()) {
            return false;
        }
        if (this.getRenewInterval() != that.getRenewInterval()) {
            return false;
        }
        if (this.getFreeRate() != that.getFreeRate()) {
            return false;
        }
        if (this.getProRate() != that.getProRate()) {
            return false;
        }
        // String rule used for each text field: both null counts as a match and one null does not.
        // For example, null against "a" returns false, while null against null moves on to the
        // next field.
        String thisCommonProblemLink = this.getCommonProblemLink();
        String thatCommonProblemLink = that.getCommonProblemLink();
        if (thisCommonProblemLink == null) {
            if (thatCommonProblemLink != null) {
                return false;
            }
        } else if (!thisCommonProblemLink.equals(thatCommonProblemLink)) {
            return false;
        }
        String thisFeedbackEmail = this.getFeedbackEmail();
        String thatFeedbackEmail = that.getFeedbackEmail();
        if (thisFeedbackEmail == null) {
            if (thatFeedbackEmail != null) {
                return false;
            }
        } else if (!thisFeedbackEmail.equals(thatFeedbackEmail)) {
            return false;
        }
        String thisQuestionnaireLink = this.getQuestionnaireLink();
        String thatQuestionnaireLink = that.getQuestionnaireLink();
        if (thisQuestionnaireLink == null) {
            if (thatQuestionnaireLink != null) {
                return false;
            }
        } else if (!thisQuestionnaireLink.equals(thatQuestionnaireLink)) {
            return false;
        }
        String thisNetworkVerySlowLink = this.getNetworkVerySlowLink();
        String thatNetworkVerySlowLink = that.getNetworkVerySlowLink();
        if (thisNetworkVerySlowLink == null) {
            if (thatNetworkVerySlowLink != null) {
                return false;
            }
        } else if (!thisNetworkVerySlowLink.equals(thatNetworkVerySlowLink)) {
            return false;
        }
        // The remaining long fields sit between the string fields, matching the order used by
        // hashCode and toString.
        if (this.getLimitDevices() != that.getLimitDevices()) {
            return false;
        }
        if (this.getBindDialogTime() != that.getBindDialogTime()) {
            return false;
        }
        String thisPackagePromotion = this.getPackagePromotion();
        String thatPackagePromotion = that.getPackagePromotion();
        if (thisPackagePromotion == null) {
            if (thatPackagePromotion != null) {
                return false;
            }
        } else if (!thisPackagePromotion.equals(thatPackagePromotion)) {
            return false;
        }
        String thisPackagePromotionEn = this.getPackagePromotionEn();
        String thatPackagePromotionEn = that.getPackagePromotionEn();
        if (thisPackagePromotionEn == null) {
            if (thatPackagePromotionEn != null) {
                return false;
            }
        } else if (!thisPackagePromotionEn.equals(thatPackagePromotionEn)) {
            return false;
        }
        String thisAntiLostUrl = this.getAntiLostUrl();
        String thatAntiLostUrl = that.getAntiLostUrl();
        if (thisAntiLostUrl == null) {
            if (thatAntiLostUrl != null) {
                return false;
            }
        } else if (!thisAntiLostUrl.equals(thatAntiLostUrl)) {
            return false;
        }
        String thisFrequentlyAskedQuestions = this.getFrequentlyAskedQuestions();
        String thatFrequentlyAskedQuestions = that.getFrequentlyAskedQuestions();
        if (thisFrequentlyAskedQuestions == null) {
            if (thatFrequentlyAskedQuestions != null) {
                return false;
            }
        } else if (!thisFrequentlyAskedQuestions.equals(thatFrequentlyAskedQuestions)) {
            return false;
        }
        String thisCheckTimeTutorial = this.getCheckTimeTutorial();
        String thatCheckTimeTutorial = that.getCheckTimeTutorial();
        if (thisCheckTimeTutorial == null) {
            if (thatCheckTimeTutorial != null) {
                return false;
            }
        } else if (!thisCheckTimeTutorial.equals(thatCheckTimeTutorial)) {
            return false;
        }
        String thisNtpServers = this.getNtpServers();
        String thatNtpServers = that.getNtpServers();
        if (thisNtpServers == null) {
            if (thatNtpServers != null) {
                return false;
            }
        } else if (!thisNtpServers.equals(thatNtpServers)) {
            return false;
        }
        if (this.getSupportNoFlowUser() != that.getSupportNoFlowUser()) {
            return false;
        }
        String thisFreeRateDisplay = this.getFreeRateDisplay();
        String thatFreeRateDisplay = that.getFreeRateDisplay();
        if (thisFreeRateDisplay == null) {
            if (thatFreeRateDisplay != null) {
                return false;
            }
        } else if (!thisFreeRateDisplay.equals(thatFreeRateDisplay)) {
            return false;
        }
        String thisProRateDisplay = this.getProRateDisplay();
        String thatProRateDisplay = that.getProRateDisplay();
        if (thisProRateDisplay == null) {
            if (thatProRateDisplay != null) {
                return false;
            }
        } else if (!thisProRateDisplay.equals(thatProRateDisplay)) {
            return false;
        }
        String thisFreeRateDisplayEn = this.getFreeRateDisplayEn();
        String thatFreeRateDisplayEn = that.getFreeRateDisplayEn();
        if (thisFreeRateDisplayEn == null) {
            if (thatFreeRateDisplayEn != null) {
                return false;
            }
        } else if (!thisFreeRateDisplayEn.equals(thatFreeRateDisplayEn)) {
            return false;
        }
        String thisProRateDisplayEn = this.getProRateDisplayEn();
        String thatProRateDisplayEn = that.getProRateDisplayEn();
        if (thisProRateDisplayEn == null) {
            if (thatProRateDisplayEn != null) {
                return false;
            }
        } else if (!thisProRateDisplayEn.equals(thatProRateDisplayEn)) {
            return false;
        }
        // Reached only when all 23 fields match.
        return true;
    }

    @Override public int hashCode() {
        // Longs are boxed to Long, whose hash folds the high and low 32 bits. For example, 5
        // hashes to 5. Null strings add 0 to the hash. Using the same fields as equals keeps equal
        // objects hashing equal.
        return java.util.Arrays.hashCode(new Object[] {getFreeFlow(), getGiftFlow(), getGiftTime(), getRenewInterval(), getFreeRate(), getProRate(), getCommonProblemLink(), getFeedbackEmail(), getQuestionnaireLink(), getNetworkVerySlowLink(), getLimitDevices(), getBindDialogTime(), getPackagePromotion(), getPackagePromotionEn(), getAntiLostUrl(), getFrequentlyAskedQuestions(), getCheckTimeTutorial(), getNtpServers(), getSupportNoFlowUser(), getFreeRateDisplay(), getProRateDisplay(), getFreeRateDisplayEn(), getProRateDisplayEn()});
    }

    /**
     * Each field prints as Name:value followed by a comma, null strings print as null, and a comma
     * remains before the closing brace, e.g. "...ProRateDisplayEn:null,}".
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ConfigStatus").append("{");
        b.append("FreeFlow:").append(getFreeFlow()).append(",");
        b.append("GiftFlow:").append(getGiftFlow()).append(",");
        b.append("GiftTime:").append(getGiftTime()).append(",");
        b.append("RenewInterval:").append(getRenewInterval()).append(",");
        b.append("FreeRate:").append(getFreeRate()).append(",");
        b.append("ProRate:").append(getProRate()).append(",");
        b.append("CommonProblemLink:").append(getCommonProblemLink()).append(",");
        b.append("FeedbackEmail:").append(getFeedbackEmail()).append(",");
        b.append("QuestionnaireLink:").append(getQuestionnaireLink()).append(",");
        b.append("NetworkVerySlowLink:").append(getNetworkVerySlowLink()).append(",");
        b.append("LimitDevices:").append(getLimitDevices()).append(",");
        b.append("BindDialogTime:").append(getBindDialogTime()).append(",");
        b.append("PackagePromotion:").append(getPackagePromotion()).append(",");
        b.append("PackagePromotionEn:").append(getPackagePromotionEn()).append(",");
        b.append("AntiLostUrl:").append(getAntiLostUrl()).append(",");
        b.append("FrequentlyAskedQuestions:").append(getFrequentlyAskedQuestions()).append(",");
        b.append("CheckTimeTutorial:").append(getCheckTimeTutorial()).append(",");
        b.append("NtpServers:").append(getNtpServers()).append(",");
        b.append("SupportNoFlowUser:").append(getSupportNoFlowUser()).append(",");
        b.append("FreeRateDisplay:").append(getFreeRateDisplay()).append(",");
        b.append("ProRateDisplay:").append(getProRateDisplay()).append(",");
        b.append("FreeRateDisplayEn:").append(getFreeRateDisplayEn()).append(",");
        b.append("ProRateDisplayEn:").append(getProRateDisplayEn()).append(",");
        return b.append("}").toString();
    }

    /**
     * Creates a fresh native record through __New() and tracks it, unlike the package-private
     * constructor, which wraps an existing reference.
     */
    public ConfigStatus() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Returns the reference number of a newly created native record.
     */
    private static native int __New();

}
