/*
 * Lists problem types for a report screen as plain text rows, using the standard holder reuse
 * pattern with BaseAdapter. The mode chosen at construction decides whether each row shows the
 * English field or the default one.
 */
package com.valtavo.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.ProblemTypeModel;

import java.util.List;

public class ProblemTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ProblemTypeModel> items;
    private int mode = 0;

    /**
     * The list is kept by reference, so later changes to it are seen on the next refresh; the
     * context must be an Activity because getView casts it.
     */
    public ProblemTypeAdapter(Context context, List<ProblemTypeModel> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, and a view is created only when no recycled view is
            // offered; reused views get their holder back from the tag.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_reportproblem_item, null);
            holder = new ProblemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProblemViewHolder) convertView.getTag();
        }

        ProblemTypeModel item = items.get(position);
        if (null != item) {
            // Only mode 1 uses getType_en; any other mode value shows getType.
            if (mode == 1) {
                holder.typeText.setText(item.getType_en());
            } else {
                holder.typeText.setText(item.getType());
            }
        }

        return convertView;

    }

    /**
     * Holds the single text view looked up once per inflated row.
     */
    class ProblemViewHolder {
        private TextView typeText;

        public ProblemViewHolder(View v) {
            typeText = v.findViewById(R.id.tv_contentText);
        }
    }
}
