/*
 * Payment reply holding code, msg and a DataBean with provider, orderInfo and redirect, plus a
 * result map set after parsing.
 */
package com.valtavo.code.bean;

import java.util.Map;

public class StripeReply {

    public static String ProviderStripe = "stripe";

    /**
     * An int, so a reply without a code reads as 0.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply carries no data object, so check it before calling its getters.
     */
    private DataBean data;
    // Filled from the Alipay SDK's result after the reply is parsed; not part of the JSON.
    private transient Map<String, String> alipayRet;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public Map<String, String> getAlipayRet() {
        return alipayRet;
    }

    public void setAlipayRet(Map<String, String> alipayRet) {
        this.alipayRet = alipayRet;
    }

    public static class DataBean {

        private String provider;
        private String orderInfo;
        private String redirect;

        public String getProvider() {
            return provider;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getRedirect() {
            return redirect;
        }
    }
}
