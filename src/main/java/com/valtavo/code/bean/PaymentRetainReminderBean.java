/*
 * Read-only record like the payment reminder, but with retain_promo_percentage and the
 * payment_reminder texts. It is not Parcelable, so it cannot go into an Intent as a Parcelable.
 */
package com.valtavo.code.bean;

public class PaymentRetainReminderBean {

    private String promo_code_name;
    /**
     * A whole number, since a long holds no fraction.
     */
    private long retain_promo_percentage;
    private int promo_code_reminder_type;
    private String payment_reminder_en;
    private String payment_reminder_cn;

    public String getPromo_code_name() {
        return promo_code_name;
    }

    public long getRetain_promo_percentage() {
        return retain_promo_percentage;
    }

    public int getPromo_code_reminder_type() {
        return promo_code_reminder_type;
    }

    public String getPayment_reminder_en() {
        return payment_reminder_en;
    }

    public String getPayment_reminder_cn() {
        return payment_reminder_cn;
    }
}
