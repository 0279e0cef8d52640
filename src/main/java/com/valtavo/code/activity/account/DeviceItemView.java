/*
 * Shows one logged-in device as a row inflated from view_device_item and passes taps on its logout
 * area to a DeviceLogoutListener. The listener receives the row itself, so it can read the device
 * back through getDeviceInfo. Callers must call setDeviceInfo before bind, because bind does
 * nothing while no device is set.
 */
package com.valtavo.code.activity.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.LoggedDeviceInfo;

public class DeviceItemView extends LinearLayout {

	private TextView nameView, currentTag;
	private LinearLayout logoutLayout;
	private DeviceLogoutListener clickListener;
	private LoggedDeviceInfo deviceInfo;

	public DeviceItemView(Context context) {
		this(context, null);
	}

	public DeviceItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeviceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflating with this as parent attaches the layout's views as children, so the
		// findViewById calls in bindViews can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_device_item, this);
		bindViews();
		setBackgroundResource(R.drawable.device_item_bg);
		setOrientation(VERTICAL);
	}

	private void bindViews() {
		nameView = findViewById(R.id.tv_name);
		currentTag = findViewById(R.id.tv_current);
		logoutLayout = findViewById(R.id.layoutLogout);
	}

	private void onLogoutClick(View v) {
		// A tap before setClickListener is silently ignored.
		if (null != clickListener) {
			clickListener.onDeviceLogout(this);
		}
	}

	public void bind() {
		if (null == deviceInfo) {
			return;
		}
		nameView.setText(deviceInfo.getName());
		// The current device shows its tag and hides the logout area; other devices show the
		// logout area.
		if (deviceInfo.isCurrent()) {
			currentTag.setVisibility(View.VISIBLE);
			logoutLayout.setVisibility(View.GONE);
		} else {
			logoutLayout.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the logout area is hidden, so it is in place if that
		// area is shown later.
		logoutLayout.setOnClickListener(this::onLogoutClick);
	}

	public LoggedDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setClickListener(DeviceLogoutListener listener) {
		this.clickListener = listener;
	}

	public void setDeviceInfo(LoggedDeviceInfo item) {
		this.deviceInfo = item;
	}

	public interface DeviceLogoutListener {
		void onDeviceLogout(DeviceItemView itemView);
	}
}
