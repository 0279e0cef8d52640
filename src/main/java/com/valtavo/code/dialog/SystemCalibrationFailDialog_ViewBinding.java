/*
 * ButterKnife binding for SystemCalibrationFailDialog. The constructor finds the close image, the
 * retry text and the description, casts each to its field type and fails if a view is missing or
 * of the wrong type. It also attaches debouncing click listeners that call onCloseClicked and
 * onRetryClicked. viewClose and viewReload keep those views so unbind can remove their listeners;
 * unbind also nulls the target's fields and throws IllegalStateException on a second call.
 */
package com.valtavo.code.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fotiaoqiang.android.vpn.R;

public class SystemCalibrationFailDialog_ViewBinding implements Unbinder {
  private SystemCalibrationFailDialog target;

  private View viewClose;

  private View viewReload;

  public SystemCalibrationFailDialog_ViewBinding(SystemCalibrationFailDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_reload_button, "field 'ivClose' and method 'onCloseClicked'");
    target.ivClose = Utils.castView(view, R.id.close_reload_button, "field 'ivClose'", ImageView.class);
    viewClose = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reload_textView, "field 'tvReload' and method 'onRetryClicked'");
    target.tvReload = Utils.castView(view, R.id.reload_textView, "field 'tvReload'", TextView.class);
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
    target.tvReloadFailedDesc = Utils.findRequiredViewAsType(source, R.id.tv_reload_failed_desc, "field 'tvReloadFailedDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemCalibrationFailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the check above.
    this.target = null;

    target.ivClose = null;
    target.tvReload = null;
    target.tvReloadFailedDesc = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
  }
}
