/*
 * Supplies a list view with one row per LineProxyItem, showing a flag, the server name, a signal
 * icon, the delay text and a marker on the row whose server name matches the connected line.
 * getView inflates a row only when no recycled view is given and keeps its child views in an
 * ItemViewHolder stored in the view's tag. On every bind it reads the connection state from
 * ConnectionStateManager and MyApplication.connectedLineName, so the marker follows the live state
 * rather than the constructor's flag. viewMode chooses between two styling branches; in mode 0 the
 * first five non-VIP rows get their own colour and a rank-based icon.
 */
package com.valtavo.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.StatusCodes;

import java.util.List;

public class SwitchRouteAdapter extends BaseAdapter {
    private Context context;
    private List<LineProxyItem> items;
    private int langFlag = 0;
    private int viewMode = 0;
    /**
     * Starts as the constructor's value, but getView overwrites it from ConnectionStateManager
     * each time a row is bound.
     */
    private boolean connected = false;
    private int selectIndex = -1;

    public SwitchRouteAdapter(Context context, List<LineProxyItem> items,int langFlag,int viewMode,boolean connected) {
        this.context = context;
        this.items = items;
        this.langFlag = langFlag;
        this.viewMode = viewMode;
        this.connected = connected;
        selectIndex = -1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the whole list is null; an out-of-range position still throws
        // from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            // The cast requires the context to be an Activity; inflating with a null parent means
            // the item root's layout_ attributes are not applied.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_switchroute_item, null);
            viewHolder = new ItemViewHolder(convertView);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        if (items.size() > 0) {
            LineProxyItem item = items.get(position);
            if (null != item) {
                //国家图标
                String currentLocation = item.getLocation();
                if (TextUtils.isEmpty(currentLocation)) {
                    // A null or empty location falls back to "hk", so getCountryFlagResId always
                    // receives a code.
                    currentLocation = "hk";
                }
                viewHolder.locationIcon.setImageResource(AppUtils.getCountryFlagResId(currentLocation));

                // Re-read for each row, so a list built while disconnected shows the marker once
                // the state is STATE_RUNNING and the list is redrawn.
                connected = ConnectionStateManager.getInstance().getState() == StatusCodes.STATE_RUNNING;
                String connectedText;
                // The marker needs all three: a running connection, a non-empty connectedLineName
                // and an exact, case-sensitive match with this row's server name.
                if (connected && !TextUtils.isEmpty(MyApplication.connectedLineName) && item.getServer_name().equals(MyApplication.connectedLineName)) {
                    AppLogger.logInfo("MyApplication.connectLineName = " + MyApplication.connectedLineName + "=item.getLocation()=" + item.getLocation());
                    connectedText = context.getString(R.string.text_switchroute_list_item_selected);
                } else {
                    connectedText = "";
                }
                if (this.viewMode == 0) {
                    // In mode 0, position 2 with a non-VIP item takes this branch with color_6 and
                    // its own rank; position 5, or a VIP item at any position, takes the else
                    // branch.
                    if (position < 5 && !item.isIs_vip()) {
                        viewHolder.proTag.setVisibility(View.INVISIBLE);
                        viewHolder.locationText.setText(item.getServer_name());
                        viewHolder.locationText.setTextColor(context.getResources().getColor(R.color.color_6));
                        viewHolder.speedTag.setBackgroundResource(viewHolder.getSignalIcon(item.getRank(), false));
                    } else {
                        viewHolder.proTag.setVisibility(View.INVISIBLE);
                        AppLogger.logInfo("线路列表 -- mSelectIndex = " + selectIndex + " = position = " + position);

                        viewHolder.locationText.setText(item.getServer_name());
                        viewHolder.locationText.setTextColor(context.getResources().getColor(R.color.text_main));
                        // Rows reaching this point are in mode 0, so they show the rank-4 icon
                        // whatever their own rank.
                        if(this.viewMode==0){
                            viewHolder.speedTag.setBackgroundResource(viewHolder.getSignalIcon(4, true));
                        }else {
                            viewHolder.speedTag.setBackgroundResource(viewHolder.getSignalIcon(item.getRank(), true));
                        }
                    }
                }else {
                    // Outside mode 0 every row uses its own rank, and the text colour is not set
                    // here.
                    viewHolder.proTag.setVisibility(View.INVISIBLE);
                    AppLogger.logInfo("线路列表 -- mSelectIndex = " + selectIndex + " = position = " + position);

                    viewHolder.locationText.setText(item.getServer_name());
                    viewHolder.speedTag.setBackgroundResource(viewHolder.getSignalIcon(item.getRank(), true));
                }
                viewHolder.speedText.setText(item.getDelay());
                // Only whether connectedText is empty is used; the string itself is not put on the
                // view, so tv_connected shows its layout text when visible.
                viewHolder.connectedText.setVisibility(connectedText.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    static class ItemViewHolder {
        private final TextView locationText;
        private final TextView speedText;
        private final ImageView speedTag;
        private final AppCompatImageView locationIcon;
        private final ImageView proTag;
        private final TextView connectedText;

        public ItemViewHolder(View itemView) {
            locationIcon = itemView.findViewById(R.id.img_location);
            locationText = itemView.findViewById(R.id.tv_location);
            speedText = itemView.findViewById(R.id.tv_speed);
            proTag = itemView.findViewById(R.id.iv_proTag);
            speedTag = itemView.findViewById(R.id.iv_SpeedTag);
            connectedText = itemView.findViewById(R.id.tv_connected);
        }

        /**
         * Maps ranks 1 to 4 to their own signal drawable and any other rank, such as 0 or 5, to
         * the rank-2 drawable; isPro does not change the result.
         */
        public int getSignalIcon(int rank,boolean isPro) {
            if (rank == 1) {
                return R.drawable.icon_signal_01;
            } else if (rank == 2) {
                return R.drawable.icon_signal_02;
            }else if (rank == 3) {
                return R.drawable.icon_signal_03;
            } else if (rank == 4) {
                return R.drawable.icon_signal_04;
            } else {
                return R.drawable.icon_signal_02;
            }
        }
    }
}
