/*
 * Maps one purchasable plan from JSON through Gson field names and formats its figures for
 * display. Prices are stored as whole hundredths of the currency unit. getDisplayPrice,
 * getOldPrice, getUnitPrice and getPrice_diff_str divide them by 100 and, except for the
 * difference, prefix the fixed symbol from getCurrencySymbol. Text patterns come from string
 * resources fetched through EventBus.getString, so those formatters need that lookup to be
 * available when they run. The selected and recommended flags are per-screen state set by callers
 * and are not part of the server data.
 */
package com.valtavo.code.bean;

import android.annotation.SuppressLint;

import com.fotiaoqiang.android.vpn.R;
import com.google.gson.annotations.SerializedName;
import com.valtavo.android.code.EventBus;

import java.text.DecimalFormat;

public class PurchaseItem {

    public static final String KEY_CNY = "hkd";
    public static final String KEY_USD = "usd";

    /**
     * Gson skips transient fields, so this flag is never read from or written to JSON. It stays
     * false until setRecommend or setmRecommend is called.
     */
    private transient boolean mRecommend = false;

    @SerializedName("id")
    private Integer mId;

    @SerializedName("name")
    private String mName;

    /**
     * Day count of the plan. getUnitPrice divides by it, so 0 yields a float Infinity, or NaN when
     * the price is 0 as well.
     */
    @SerializedName("plan_day")
    private int mTime;

    /**
     * In hundredths of the currency unit; 1250 displays as "¥12.50".
     */
    @SerializedName("cur_price")
    private int mPrice;

    @SerializedName("ori_price")
    private int mOriPrice;

    @SerializedName("name_en")
    private String mNameEn;

    @SerializedName("no_name")
    private String mNoName;

    @SerializedName("no_name_en")
    private String mNoNameEn;

    @SerializedName("note")
    private String mNote;

    @SerializedName("note_en")
    private String mNoteEn;

    @SerializedName("hot")
    private int mHot;
    /**
     * The no-arg constructor lets this initializer survive Gson parsing unless the JSON has a
     * "returnUrl" key.
     */
    @SerializedName("returnUrl")
    private String mReturnUrl = "vtq0uvp6wgq0n4zbw9s://h8forc610rvxd60";

    private boolean isSelected;

    @SerializedName("is_discount")
    private boolean is_discount;
    @SerializedName("ori_dayprice_str")
    private String ori_dayprice_str;
    /**
     * getPrice_diff_str does not return this field; it derives its text from mOriPrice and mPrice.
     */
    @SerializedName("price_diff_str")
    private String price_diff_str;
    @SerializedName("plan_type")
    private int planType;
    /**
     * Boxed, so it stays null when the JSON has no "plan_flow".
     */
    @SerializedName("plan_flow")
    private Long planFlow;
    @SerializedName("promo_price")
    private long promo_price;
    @SerializedName("dis_dayprice_str")
    private String dis_dayprice_str;

    public PurchaseItem() {
    }

    /**
     * Sets only the day count and price; mName stays null until setName or setmName is called.
     */
    public PurchaseItem(int time, String name, int price) {
        mTime = time;
        mPrice = price;
    }

    public String getDis_dayprice_str() {
        return dis_dayprice_str;
    }

    /**
     * Whole amounts drop the decimals, so 1200 gives "¥12" and 0 gives "¥0". Other amounts keep
     * two places, so 1999 gives "¥19.99". String.format uses the default locale, so some locales
     * print a comma instead of a point.
     */
    @SuppressLint("DefaultLocale")
    public String getDisplayPrice() {
        String symbol = getCurrencySymbol();
        String price;
        if (mPrice == 0) {
            price = symbol + mPrice;
        } else {
            // wholeUnits is used only when the price divides evenly by 100.
            int wholeUnits = mPrice / 100;
            if (mPrice % 100 == 0) {
                price = symbol + wholeUnits;
            } else {
                price = String.format("%s%.2f", symbol,
                        (float) mPrice / 100);
            }
        }
        return price;
    }

    public String getDisplayTime() {

        // The days_new resource must accept a single integer argument, the day count.
        return String.format(EventBus.getString(R.string.days_new), mTime);
    }

    public String getName() {
        return mName;
    }

    @SuppressLint("DefaultLocale")
    public String getOldPrice() {
        String symbol = getCurrencySymbol();
        String price;
        if (mOriPrice == 0) {
            price = symbol + mOriPrice;
        } else {
            int wholeUnits = mOriPrice / 100;
            if (mOriPrice % 100 == 0) {
                price = symbol + wholeUnits;
            } else {
                price = String.format("%s%.2f", symbol,
                        (float) mOriPrice / 100);
            }
        }
        return price;
    }

    public String getOri_dayprice_str() {
        return ori_dayprice_str;
    }

    public Long getPlanFlow() {
        return planFlow;
    }

    public int getPlanType() {
        return planType;
    }

    public int getPrice() {
        return mPrice;
    }

    public String getPrice_diff_str() {
        // Shows the saving without a symbol. With mOriPrice 3000 and mPrice 2550 the result is 450
        // / 100f = 4.5, shown as "4.50". If mPrice exceeds mOriPrice the result is negative, such
        // as "-1.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        return decimalFormat.format((mOriPrice - mPrice) / 100f);
    }

    public long getPromo_price() {
        return promo_price;
    }

    public String getReturnUrl() {
        return mReturnUrl;
    }

    public int getTime() {
        return mTime;
    }

    /**
     * Plans under 30 days show a price per day: 700 over 7 days gives 7.0 / 7 = 1.0 in day_price.
     * Longer plans are scaled to 30 days: 2700 over 90 days gives 27.0 / 90 * 30 = 9.0 in
     * month_price. Both resources take the symbol and then a float.
     */
    public String getUnitPrice() {
        int days = mTime;
        String symbol = getCurrencySymbol();
        float value = (float) mPrice / 100;
        String unitPriceStr;
        if (days < 30) {
            unitPriceStr = String.format(EventBus.getString(R.string.day_price), symbol, value
                    / days);
        } else {
            unitPriceStr = String.format(EventBus.getString(R.string.month_price), symbol,
                    value / days * 30);
        }
        return unitPriceStr;
    }

    public int getmHot() {
        return mHot;
    }

    public Integer getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmNameEn() {
        return mNameEn;
    }

    public String getmNoName() {
        return mNoName;
    }

    public String getmNoNameEn() {
        return mNoNameEn;
    }

    public String getmNote() {
        return mNote;
    }

    public String getmNoteEn() {
        return mNoteEn;
    }

    public int getmOriPrice() {
        return mOriPrice;
    }

    public int getmPrice() {
        return mPrice;
    }

    public String getmReturnUrl() {
        return mReturnUrl;
    }

    public int getmTime() {
        return mTime;
    }

    public boolean isIs_discount() {
        return is_discount;
    }

    /**
     * isRecommend and ismRecommend return the same field, and setRecommend and setmRecommend both
     * write it.
     */
    public boolean isRecommend() {
        return mRecommend;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean ismRecommend() {
        return mRecommend;
    }

    public void setDis_dayprice_str(String dis_dayprice_str) {
        this.dis_dayprice_str = dis_dayprice_str;
    }

    public void setIs_discount(boolean is_discount) {
        this.is_discount = is_discount;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOri_dayprice_str(String ori_dayprice_str) {
        this.ori_dayprice_str = ori_dayprice_str;
    }

    public void setPlanFlow(Long plan_flow) {
        this.planFlow = plan_flow;
    }

    public void setPlanType(int plan_type) {
        this.planType = plan_type;
    }

    /**
     * setPrice and setmPrice both write mPrice.
     */
    public void setPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    public void setPrice_diff_str(String price_diff_str) {
        this.price_diff_str = price_diff_str;
    }

    public void setPromo_price(long promo_price) {
        this.promo_price = promo_price;
    }

    public void setRecommend(boolean mRecommend) {
        this.mRecommend = mRecommend;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public void setmHot(int mHot) {
        this.mHot = mHot;
    }

    public void setmId(Integer mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmNameEn(String mNameEn) {
        this.mNameEn = mNameEn;
    }

    public void setmNoName(String mNoName) {
        this.mNoName = mNoName;
    }

    public void setmNoNameEn(String mNoNameEn) {
        this.mNoNameEn = mNoNameEn;
    }

    public void setmNote(String mNote) {
        this.mNote = mNote;
    }

    public void setmNoteEn(String mNoteEn) {
        this.mNoteEn = mNoteEn;
    }

    public void setmOriPrice(int mOriPrice) {
        this.mOriPrice = mOriPrice;
    }

    public void setmPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    public void setmRecommend(boolean mRecommend) {
        this.mRecommend = mRecommend;
    }

    public void setmReturnUrl(String mReturnUrl) {
        this.mReturnUrl = mReturnUrl;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    /**
     * Every item returns "¥", whatever the KEY_ constants hold; all price formatters above prefix
     * this value.
     */
    public String getCurrencySymbol() {
        return "¥";
    }

}
