/*
 * Builds each navigation tile by placing the item's drawable above its label on a single TextView.
 */
package com.valtavo.code.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.NavigationItem;

import java.util.List;

public class NavigationAdapter extends BaseQuickAdapter<NavigationItem, BaseViewHolder> {
    public NavigationAdapter(int layoutResId, List<NavigationItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NavigationItem item) {
        TextView textView = helper.getView(R.id.navigation_item);
        // Drawn with its intrinsic size in the top compound slot, so no separate ImageView is
        // needed.
        Drawable topIcon = ContextCompat.getDrawable(getContext(), item.getIconId());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, null, null);
        textView.setText(item.getAppName());
    }
}
