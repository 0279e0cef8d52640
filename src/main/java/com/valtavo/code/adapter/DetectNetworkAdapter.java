/*
 * Backs a list of proxy lines that are tested one by one, keeping per-row test state (queue
 * status, measured speed text, testing and connected flags) beside each LineProxyItem. Callers
 * mutate that state through getItems, resetStates, removeFailedItems and sortBySpeed, then refresh
 * the list. getView turns the state into speed buckets, latency colours and placeholder
 * visibility. Speed strings such as "12.5 Mbps" are parsed into Mbps with a shared minSpeed
 * threshold, below which a line counts as failed.
 */
package com.valtavo.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DetectNetworkAdapter extends BaseAdapter {

    /**
     * Display mode passed by the caller; mode 0 with a non-VIP line in the first five rows changes
     * the name colour.
     */
    private int mode;
    private Context context;
    private List<DetectItem> items;
    /**
     * Starts at -1 and is only written in the constructor and read in a log line.
     */
    private int selectedIndex = -1;

    /**
     * Threshold in Mbps shared by every instance because it is static; speeds at or below it parse
     * to 0.
     */
    public static float minSpeed = 0.5f;

    /**
     * Returns Mbps or 0. The text must be a number, whitespace and a unit: "512 kbps" becomes 0.5,
     * which is not above 0.5 and so returns 0, while "2 Mbps" returns 2. Units other than kbps and
     * bps are taken as Mbps unchanged. Fewer than two parts or a non-numeric first part also give
     * 0.
     */
    public static float parseSpeed(String newText) {
        float speed = 0.0f;

        String[] parts = newText.split("\\s+");
        if (parts.length > 1) {
            try {
                float value = Float.valueOf(parts[0]);
                String scale = parts[1].toLowerCase();
                switch (scale) {
                    case "kbps":
                        value /= 1024;
                        break;
                    case "bps":
                        value /= 1024 * 1024;
                        break;
                }
                if (value > minSpeed) {
                    speed = value;
                }

            } catch (NumberFormatException ignored) {
            }
        }
        return speed;
    }

    /**
     * Drops only tested lines whose speed parses to 0; rows with an empty speed have not been
     * measured yet and stay.
     */
    public void removeFailedItems() {
        // 用迭代器实现边遍历边删除
        Iterator<DetectItem> it = items.iterator();
        while (it.hasNext()) {
            DetectItem di = it.next();
            if (!di.speed.isEmpty() && parseSpeed(di.speed) == 0) {
                it.remove();
            }
        }
    }

    /**
     * Index of the first PROCESSING row, or 0 when none is processing, so a 0 result can mean
     * either the first row or no active test.
     */
    public int findProcessingIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).status == DetectStatus.PROCESSING) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Inner class, so instances belong to an adapter; a fresh item is queued, untested and not
     * connected, and the empty speed string means no measurement.
     */
    public class DetectItem {
        public LineProxyItem proxyItem;
        public DetectStatus status = DetectStatus.INQUEUE;
        public String speed = "";
        public Boolean connected = false;
        public Boolean testing = false;
    }

    public enum DetectStatus {
        INQUEUE,
        PROCESSING,
        COMPLETED
    }

    /**
     * Wraps each line in a new DetectItem and skips later duplicates by guid, so the first
     * occurrence and the input order are kept.
     */
    public DetectNetworkAdapter(
            Context context,
            List<LineProxyItem> items,
            int mode) {
        this.context = context;
        this.items = new ArrayList<DetectItem>(items.size());
        this.mode = mode;
        selectedIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            if (!containsItem(items.get(i))) {
                DetectItem item = new DetectItem();
                item.proxyItem = items.get(i);
                this.items.add(item);
            }
        }
    }

    /**
     * Returns the live list, so edits through it change what the adapter shows once the list is
     * refreshed.
     */
    public List<DetectItem> getItems() {
        return items;
    }

    /**
     * Compares guids against lines already wrapped, which is what the constructor and updateItems
     * use for de-duplication.
     */
    public boolean containsItem(LineProxyItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getGuid().equals(items.get(i).proxyItem.getGuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing first means every test state is discarded and all lines come back as fresh queued
     * items.
     */
    public void updateItems(List<LineProxyItem> items) {
        this.items.clear();

        for (int i = 0; i < items.size(); i++) {
            if (!containsItem(items.get(i))) {
                DetectItem item = new DetectItem();
                item.proxyItem = items.get(i);
                this.items.add(item);
            }
        }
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

    /**
     * Standard holder reuse: a new row is inflated only when no recycled view is offered, and the
     * context must be an Activity for the cast to work.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetectViewHolder holder = null;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_detectnetwork_item, null);
            holder = new DetectViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetectViewHolder) convertView.getTag();
        }

        LineProxyItem item = items.get(position).proxyItem;
        if (null != item) {
            String location = item.getLocation();
            if (android.text.TextUtils.isEmpty(location)) {
                // An empty location falls back to "hk" for the flag lookup.
                location = "hk";
            }

            // Same parsing as parseSpeed, but the lower bound is inclusive here. A value is
            // bucketed for display, for example 12 Mbps shows " < 20 Mbps". Values below minSpeed
            // keep "-" and a speedValue of 0.
            String speedText = "-";
            float speedValue = 0.0f;
            String newText = items.get(position).speed;
            String[] parts = newText.split("\\s+");
            if (parts.length > 1) {
                try {
                    float value = Float.valueOf(parts[0]);
                    String scale = parts[1].toLowerCase();
                    switch (scale) {
                        case "kbps":
                            value /= 1024;
                            break;
                        case "bps":
                            value /= 1024 * 1024;
                            break;
                    }
                    if (value >= minSpeed && value < 5) {
                        speedText = " < 5 Mbps";
                    } else if (value >= 5 && value < 10) {
                        speedText = " < 10 Mbps";
                    } else if (value >= 10 && value < 20) {
                        speedText = " < 20 Mbps";
                    } else if (value >= 20 && value < 30) {
                        speedText = " < 30 Mbps";
                    } else if (value >= 30) {
                        speedText = " > 30 Mbps";
                    }
                    // 速度过低时按 0 处理
                    if (!speedText.equals("-")) {
                        speedValue = value;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            holder.speedText.setText(speedText);

            holder.locationIcon.setImageResource(AppUtils.getCountryFlagResId(location));
            // Both branches hide proTag; the branches differ only in the name colour, and both
            // ternary arms pick the icon the same way.
            if (mode == 0 && position < 5 && !item.isIs_vip()) {
                holder.proTag.setVisibility(View.INVISIBLE);
                holder.locationText.setText(item.getServer_name());
                holder.locationText.setTextColor(context.getResources().getColor(R.color.color_6));
                holder.speedTag.setBackgroundResource(holder.getSpeedIconRes(speedValue));
            } else {
                holder.proTag.setVisibility(View.INVISIBLE);

                AppLogger.logInfo("线路列表 -- mSelectIndex = " + selectedIndex + " = position = " + position);
                holder.locationText.setText(item.getServer_name());
                holder.locationText.setTextColor(context.getResources().getColor(R.color.text_main));
                if (mode == 0) {
                    holder.speedTag.setBackgroundResource(holder.getSpeedIconRes(speedValue));
                } else {
                    holder.speedTag.setBackgroundResource(holder.getSpeedIconRes(speedValue));
                }
            }

            // A non-empty delay must contain a digit, since the digits alone are parsed. A leading
            // "<" means good and green, and a leading ">" means busy and red. Otherwise up to 350
            // is good and green and above it is fair and yellow, so "420ms" gives fair. An empty
            // delay gives busy on red.
            String delayText = item.getDelay();
            delayText = delayText.trim();
            String latency = EventBus.getString(R.string.text_networkdetect_delay_busy);
            int bg = R.drawable.icon_networkdetect_greendot;
            if (!delayText.isEmpty()) {
                int value = Integer.valueOf(delayText.replaceAll("[^0-9]", ""));
                if (delayText.charAt(0) == '<') { // Good line
                    latency = EventBus.getString(R.string.text_networkdetect_delay_good);
                } else if (delayText.charAt(0) == '>') { // Worse line
                    latency = EventBus.getString(R.string.text_networkdetect_delay_busy);
                    bg = R.drawable.icon_networkdetect_reddot;
                } else if (value <= 350) {
                    latency = EventBus.getString(R.string.text_networkdetect_delay_good);
                } else {
                    latency = EventBus.getString(R.string.text_networkdetect_delay_fair);
                    bg = R.drawable.icon_networkdetect_yellowdot;
                }
            } else {
                bg = R.drawable.icon_networkdetect_reddot;
            }

            holder.delayTag.setBackgroundResource(bg);
            holder.delayText.setText(latency);


            // Completed rows show the speed icon unless no speed was bucketed, in which case the
            // "-" text takes its place.
            if (items.get(position).status == DetectStatus.COMPLETED) {
                holder.delayTag.setVisibility(View.VISIBLE);
                holder.delayText.setVisibility(View.VISIBLE);
                holder.delayPlaceholder.setVisibility(View.GONE);

                holder.speedTagLayout.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.GONE);
                holder.speedPlaceholder.setVisibility(View.GONE);

                if (speedText.equals("-")) {
                    holder.speedTagLayout.setVisibility(View.GONE);
                    holder.speedText.setVisibility(View.VISIBLE);
                }
            } else if (items.get(position).status == DetectStatus.PROCESSING) {
                holder.delayTag.setVisibility(View.VISIBLE);
                holder.delayText.setVisibility(View.VISIBLE);
                holder.delayPlaceholder.setVisibility(View.GONE);

                holder.speedTagLayout.setVisibility(View.GONE);
                holder.speedPlaceholder.setVisibility(View.VISIBLE);

                if (speedText.equals("-")) {
                    holder.speedTagLayout.setVisibility(View.GONE);
                    holder.speedText.setVisibility(View.GONE);
                }
            } else {
                holder.proTag.setVisibility(View.INVISIBLE);
                holder.delayTag.setVisibility(View.GONE);
                holder.delayText.setVisibility(View.GONE);
                holder.delayPlaceholder.setVisibility(View.VISIBLE);

                holder.speedTagLayout.setVisibility(View.INVISIBLE);
                holder.speedPlaceholder.setVisibility(View.GONE);

                if (speedText.equals("-")) {
                    holder.speedTagLayout.setVisibility(View.GONE);
                    holder.speedText.setVisibility(View.INVISIBLE);
                }
            }


            // The animated dots follow the testing flag.
            if (items.get(position).testing) {
                holder.progressBar.showNow();
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.hide();
                holder.progressBar.setVisibility(View.GONE);
            }

            // Checked after testing so a connected row always hides the dots, even if testing is
            // still true.
            if (items.get(position).connected) {
                holder.connectedText.setVisibility(View.VISIBLE);
                holder.progressBar.hide();
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.connectedText.setVisibility(View.GONE);
            }
        }

        return convertView;

    }

    /**
     * Caches the row's child views once per inflated view so getView avoids repeated lookups.
     */
    class DetectViewHolder {
        private AppCompatImageView locationIcon;
        private TextView locationText;
        private TextView delayText;
        private TextView delayPlaceholder;
        private TextView speedText;
        private TextView speedPlaceholder;
        private ImageView delayTag;
        private ImageView speedTag;
        private LinearLayout speedTagLayout;
        private ImageView proTag;

        private TextView connectedText;
        private DilatingDotsProgressBar progressBar;
        private View itemView;

        public DetectViewHolder(View v) {
            locationIcon = v.findViewById(R.id.img_location);
            locationText = v.findViewById(R.id.tv_location);
            delayText = v.findViewById(R.id.tv_delay);
            delayPlaceholder = v.findViewById(R.id.tv_delayPlaceholder);
            speedText = v.findViewById(R.id.tv_speed);
            speedPlaceholder = v.findViewById(R.id.tv_speedPlaceholder);
            proTag = v.findViewById(R.id.iv_proTag);
            delayTag = v.findViewById(R.id.iv_delayTag);
            speedTag = v.findViewById(R.id.iv_SpeedTag);
            speedTagLayout = v.findViewById(R.id.layout_SpeedTag);
            connectedText = v.findViewById(R.id.tv_connected);
            progressBar = v.findViewById(R.id.progress);
            itemView = v;
        }

        /**
         * Maps Mbps onto five icons at 5, 10, 20 and 30. NaN fails every comparison and reaches
         * the final return, which gives icon 2.
         */
        public int getSpeedIconRes(float speed) {
            if (speed < 5) {
                return R.drawable.icon_connection_speed_1;
            } else if (speed < 10) {
                return R.drawable.icon_connection_speed_2;
            } else if (speed < 20) {
                return R.drawable.icon_connection_speed_3;
            } else if (speed < 30) {
                return R.drawable.icon_connection_speed_4;
            } else if (speed >= 30) {
                return R.drawable.icon_connection_speed_5;
            }
            return R.drawable.icon_connection_speed_2;
        }
    }

    /**
     * Returns every row to queued and untested without removing any; the caller must refresh the
     * list to show it.
     */
    public void resetStates() {
        for (int i = 0; i < items.size(); i++) {
            DetectItem item = items.get(i);
            item.status = DetectStatus.INQUEUE;
            item.speed = "";
            item.testing = item.connected = false;
        }
    }


    /**
     * Untested and failed rows both parse to 0 and end up last. Collections.sort is stable, so
     * rows with equal speed keep their relative order.
     */
    public void sortBySpeed() {
        // 降序排序：大的在前小的在后
        Collections.sort(items, (o1, o2) -> {
            float speed1 = parseSpeed(o1.speed);
            float speed2 = parseSpeed(o2.speed);

            return Float.compare(speed2, speed1);
        });
    }

}
