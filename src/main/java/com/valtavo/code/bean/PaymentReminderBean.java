/*
 * Reminder record that can cross Android components in a Parcel. writeToParcel and the Parcel
 * constructor move its five fields in one fixed order, and CREATOR is what the platform calls to
 * rebuild it. It has getters only, so its contents never change after creation.
 */
package com.valtavo.code.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentReminderBean implements Parcelable {

    private String promo_code_name;
    private long renewal_promo_percentage;
    private int promo_code_reminder_type;
    private String promo_code_reminder_text_en;
    private String promo_code_reminder_text_cn;

    /**
     * This is the only constructor, so an instance comes from a Parcel or from reflection. Reads
     * must keep the order String, long, int, String, String used by writeToParcel, or values shift
     * into the wrong fields.
     */
    protected PaymentReminderBean(Parcel in) {
        promo_code_name = in.readString();
        renewal_promo_percentage = in.readLong();
        promo_code_reminder_type = in.readInt();
        promo_code_reminder_text_en = in.readString();
        promo_code_reminder_text_cn = in.readString();
    }

    public static final Creator<PaymentReminderBean> CREATOR = new Creator<PaymentReminderBean>() {
        @Override
        public PaymentReminderBean createFromParcel(Parcel in) {
            return new PaymentReminderBean(in);
        }

        @Override
        public PaymentReminderBean[] newArray(int size) {
            return new PaymentReminderBean[size];
        }
    };

    public String getPromo_code_name() {
        return promo_code_name;
    }

    public long getRenewal_promo_percentage() {
        return renewal_promo_percentage;
    }

    public int getPromo_code_reminder_type() {
        return promo_code_reminder_type;
    }

    public String getPromo_code_reminder_text_en() {
        return promo_code_reminder_text_en;
    }

    public String getPromo_code_reminder_text_cn() {
        return promo_code_reminder_text_cn;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promo_code_name);
        dest.writeLong(renewal_promo_percentage);
        dest.writeInt(promo_code_reminder_type);
        dest.writeString(promo_code_reminder_text_en);
        dest.writeString(promo_code_reminder_text_cn);
    }
}
