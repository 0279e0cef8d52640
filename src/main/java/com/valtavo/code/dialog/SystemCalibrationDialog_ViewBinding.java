/*
 * ButterKnife binding for SystemCalibrationDialog. The constructor fills tvLoadingCount from the
 * source view and fails if that view is missing or not a TextView. unbind clears the field and may
 * run only once; a second call throws IllegalStateException.
 */
package com.valtavo.code.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fotiaoqiang.android.vpn.R;

public class SystemCalibrationDialog_ViewBinding implements Unbinder {
  private SystemCalibrationDialog target;

  public SystemCalibrationDialog_ViewBinding(SystemCalibrationDialog target, View source) {
    this.target = target;

    target.tvLoadingCount = Utils.findRequiredViewAsType(source, R.id.loading_count_textView, "field 'tvLoadingCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemCalibrationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoadingCount = null;
  }
}
