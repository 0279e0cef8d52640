/*
 * Carries a payment request's plan id, return URL, partner and promo code, which Gson writes under
 * "plan_id", "return_url", "parnter" and "plan_promo".
 */
package com.valtavo.code.bean;

import com.google.gson.annotations.SerializedName;
import com.valtavo.android.code.NoProguard;

public class PurchasePayInfo implements NoProguard {
	@SerializedName("plan_id")
	private Integer mId;
	@SerializedName("return_url")
	private String mReturnUrl = "android8bff2iu68uif://n9vczk08spr60v6";

	@SerializedName("parnter")
	private String parnter;
	@SerializedName("plan_promo")
	private String plan_promo;

	public PurchasePayInfo(Integer id, String returnUrl, String plan_promo) {
		mId = id;
		mReturnUrl = returnUrl;
		this.plan_promo = plan_promo;

	}

	public String getParnter() {
		return parnter;
	}

	public String getPlan_promo() {
		return plan_promo;
	}

	public Integer getmId() {
		return mId;
	}

	public String getmReturnUrl() {
		return mReturnUrl;
	}

	public void setParnter(String parnter) {
		this.parnter = parnter;
	}

	public void setPlan_promo(String plan_promo) {
		this.plan_promo = plan_promo;
	}

	public void setmId(Integer mId) {
		this.mId = mId;
	}

	public void setmReturnUrl(String mReturnUrl) {
		this.mReturnUrl = mReturnUrl;
	}

}
