/*
 * Renders purchase packages with localized names, a recommended badge, a selected background and
 * prices. Prices are divided by 100 and shown with two decimals. When the item has a promo price
 * and the adapter has a discount percentage, it also shows the discount amount and the reduced
 * final price.
 */
package com.valtavo.code.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.code.bean.PurchaseItem;

import java.text.DecimalFormat;
import java.util.List;

public class PackageAdapter extends BaseQuickAdapter<PurchaseItem, BaseViewHolder> {
    /**
     * Capped at 100 by the constructor so the final price cannot go below zero; negative values
     * are not clamped but fail the discount check in convert.
     */
    private long discountPercent;

    public PackageAdapter(int layoutResId, List<PurchaseItem> data, long discountPercent) {
        super(layoutResId, data);
        this.discountPercent = discountPercent > 100 ? 100: discountPercent;
    }

    /**
     * Always two decimals, so 16 becomes "16.00" and 4.5 becomes "4.50".
     */
    private String formatPrice(float price){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseItem item) {
        // Only the exact language code "en" uses the English fields; every other language uses the
        // default ones.
        if (LanguageUtil.getLanguage().equals("en")){
            helper.setText(R.id.package_item_title, item.getmNameEn());
            helper.setText(R.id.package_tip, item.getmNoteEn());
            helper.setImageResource(R.id.recommend_image, R.drawable.icon_precommend_en);
            helper.setText(R.id.package_name, item.getmNoNameEn());
        } else {
            helper.setText(R.id.package_item_title, item.getmName());
            helper.setText(R.id.package_tip, item.getmNote());
            helper.setImageResource(R.id.recommend_image, R.drawable.icon_precommend);
            helper.setText(R.id.package_name, item.getmNoName());
        }

        helper.getView(R.id.recommend_image).setVisibility(item.getmHot() == 1 ? View.VISIBLE:View.GONE);
        if (item.isSelected()){
            helper.setBackgroundResource(R.id.package_layout, R.drawable.package_item_bg_selected);
        } else {
            helper.setBackgroundResource(R.id.package_layout, R.drawable.package_item_bg);
        }

        // 设置中划线
        TextView originalPriceText = helper.getView(R.id.package_price);
        // setFlags replaces all paint flags, so anti-aliasing is added back next to the
        // strike-through.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // With an mPrice of 2000 and a discount of 20, the discount is 2000×20/10000 = 4.00 and
        // the final price is 2000×80/10000 = 16.00. The formula divides by 10000 to handle both
        // the percentage and the ×100 price units.
        if (item.getPromo_price() > 0 && discountPercent > 0){
            helper.setText(R.id.package_discounted_price, getContext().getString(R.string.discount_price) + item.getCurrencySymbol() + formatPrice(item.getmPrice()/100f) + " - " + item.getCurrencySymbol() + formatPrice(item.getmPrice() * discountPercent/10000f));
            helper.getView(R.id.package_discounted_price).setVisibility(View.VISIBLE);
            helper.getView(R.id.discount_tip_layout).setVisibility(View.VISIBLE);

            helper.setText(R.id.discounted_price, "-" + item.getCurrencySymbol() + formatPrice(item.getmPrice() * discountPercent/10000f));
            helper.setText(R.id.final_price, item.getCurrencySymbol() + formatPrice(item.getmPrice() * (100-discountPercent)/10000f));
        } else {
            helper.getView(R.id.package_discounted_price).setVisibility(View.GONE);
            helper.getView(R.id.discount_tip_layout).setVisibility(View.GONE);


            // Without a discount, the final price is the plain price in display units.
            helper.setText(R.id.final_price, item.getCurrencySymbol() + formatPrice(item.getmPrice()/100f));
        }

        // The struck-through original price comes from mOriPrice, not mPrice, so it can differ
        // from the starting point of the discount calculation.
        helper.setText(R.id.package_price, getContext().getString(R.string.original_price) + item.getCurrencySymbol() + formatPrice(item.getmOriPrice()/100f));
    }
}
