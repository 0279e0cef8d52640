/*
 * Renders purchase options as list rows with BaseAdapter and a cached holder. Each row gets a
 * title, duration, package label, current display price and a struck-through old price. Mode 1
 * uses the English fields and badge image, any other mode uses the default ones, and the
 * recommended badge appears only for hot items.
 */
package com.valtavo.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.PurchaseItem;

import java.util.List;

public class PurchaseAdapter extends BaseAdapter {

    private Context context;
    private List<PurchaseItem> items;
    private int mode = 0;

    /**
     * Keeps the caller's list by reference; the context must be an Activity because getView casts
     * it to inflate rows.
     */
    public PurchaseAdapter(Context context, List<PurchaseItem> items, int mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder = null;
        if(convertView == null){
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_puurchase_item, null);
            holder = new PurchaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder) convertView.getTag();
        }

        PurchaseItem item = items.get(position);
        if(null != item){
            // Visibility is set in both cases because recycled rows may still show the badge from
            // an earlier item.
            if (item.getmHot() == 1) {
                holder.recommendTag.setVisibility(View.VISIBLE);
            } else {
                holder.recommendTag.setVisibility(View.GONE);
            }

            // Adds ".00" only when there is no decimal point, so "30" becomes "30.00" while "30.5"
            // stays as it is.
            String priceMonthText = item.getOldPrice();
            if (!priceMonthText.contains(".")){
                priceMonthText += ".00";
            }

            if (mode == 1){
                holder.title.setText(item.getmNameEn());
                holder.duration.setText(item.getmNoteEn());
                holder.priceMonth.setText(priceMonthText);
                holder.purchaseNo.setText(item.getmNoNameEn());
                holder.recommendTag.setBackgroundResource(R.drawable.icon_precommend_en);
            } else {
                // The default branch reads getName for the title, while the English branch reads
                // getmNameEn.
                holder.title.setText(item.getName());
                holder.duration.setText(item.getmNote());
                holder.priceMonth.setText(priceMonthText);
                holder.purchaseNo.setText(item.getmNoName());
                holder.recommendTag.setBackgroundResource(R.drawable.icon_precommend);
            }

            // The current price text comes straight from getDisplayPrice with no formatting here.
            holder.price.setText(item.getDisplayPrice());
        }

        return convertView;

    }

    class PurchaseViewHolder{
        private TextView purchaseNo;
        private TextView recommendTag;
        private TextView title;
        private TextView duration;
        private TextView price;
        private TextView priceMonth;

        /**
         * Each lookup runs once per inflated row, and the strike-through is applied here rather
         * than in getView. setFlags replaces the paint's existing flags with only the
         * strike-through flag.
         */
        public PurchaseViewHolder(View v){
            purchaseNo = v.findViewById(R.id.tv_PurchaseNo);
            recommendTag = v.findViewById(R.id.tv_recommend);
            title = v.findViewById(R.id.tv_title);
            duration = v.findViewById(R.id.tv_duration);
            price = v.findViewById(R.id.tv_price);
            priceMonth = v.findViewById(R.id.tv_price_month);
            priceMonth.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


}
