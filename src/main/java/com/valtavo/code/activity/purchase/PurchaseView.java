/*
 * Callbacks through which PurchasePresenter hands plans, header figures and payment outcomes to
 * the screen; showPlans receives null when loading fails.
 */
package com.valtavo.code.activity.purchase;

import andbackend.ConfigStatus;

import com.valtavo.code.bean.PurchaseItem;

import java.util.List;

public interface PurchaseView {
    void showPlans(List<PurchaseItem> plans);

    void showConfigStatus(ConfigStatus config);

    void onRedirect(String url);

    void onPaySuccess();

    void onPayFailed();

    void hideLoading();

}
