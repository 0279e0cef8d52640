package com.valtavo.code.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import c.b.a.a.a.a_2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.NavigationItem;

import java.util.List;

public class NavigationAdapter extends a_2<NavigationItem, BaseViewHolder> {
    public NavigationAdapter(int layoutResId, List<NavigationItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void f(BaseViewHolder helper, NavigationItem item) {
        TextView textView = (TextView) helper.getView(R.id.navigation_item);
        Drawable top_d = ContextCompat.getDrawable(m(), item.getIconId());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, top_d, null, null);
        textView.setText(item.getAppName());
    }
}
