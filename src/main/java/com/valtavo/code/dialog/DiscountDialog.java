/*
 * Dialog fragment advertising a discount together with a countdown. initViews picks the button
 * text and percentage from MyApplication: with adsRemoved it shows the renewal promo from
 * paymentReminder, otherwise the retain promo from paymentRetainReminder. updateCountdown then
 * writes the hour, minute and second fields, which exist only after initViews has run.
 */
package com.valtavo.code.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.purchase.NewPurchaseActivity;

public class DiscountDialog extends BaseDialogFragment {
    private TextView discountTitle;
    private TextView discountRate;
    private TextView purchaseButton;
    private TextView hourView, minuteView, secondView;

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onPurchaseClicked(View view) {
        // Opens the purchase screen but leaves the dialog showing.
        getActivity().startActivity(new Intent(getActivity(), NewPurchaseActivity.class));
    }

    @Override
    protected void initViews(View view) {

        view.findViewById(R.id.close_button).setOnClickListener(v -> onCloseClicked(v));

        purchaseButton = view.findViewById(R.id.purchase_button);
        purchaseButton.setOnClickListener(v -> onPurchaseClicked(v));

        discountRate = view.findViewById(R.id.discount_rate_textView);
        discountTitle = view.findViewById(R.id.discount_title);

        if(MyApplication.adsRemoved){
            purchaseButton.setText(R.string.RenewalFeeNow);
            // For a renewal percentage of 20 this shows "20%"; the reminder object read on each
            // branch must be non-null.
            discountRate.setText(String.format("%s%s", MyApplication.paymentReminder.getRenewal_promo_percentage(),"%"));
        }else {
            purchaseButton.setText(R.string.text_purchase_item_buy);
            discountRate.setText(String.format("%s%s", MyApplication.paymentRetainReminder.getRetain_promo_percentage(),"%"));
        }
        discountTitle.setText(R.string.vip_discount_text);
        this.hourView = view.findViewById(R.id.hour_textView);
        this.minuteView = view.findViewById(R.id.minute_textView);
        this.secondView = view.findViewById(R.id.second_textView);
    }

    public void updateCountdown(long hour, long minute, long second) {
        // Values below 10 get a leading zero, so hour 7 shows "07" and 12 shows "12".
        this.hourView.setText(String.valueOf(hour > 9 ? hour : "0" + hour));
        this.minuteView.setText(String.valueOf(minute > 9 ? minute : "0" + minute));
        this.secondView.setText(String.valueOf(second > 9 ? second : "0" + second));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discount_dialog;
    }
}
