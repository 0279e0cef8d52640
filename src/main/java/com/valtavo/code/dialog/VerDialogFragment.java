/*
 * Compares the version in a VerInfo with the installed version name to decide between the
 * up-to-date note and the update log. show packs the info into arguments, which onCreate reads
 * back before the dialog exists. onViewCreated binds the views and fills them, and onStart sizes
 * the window. A static isShowing flag turns extra show calls into no-ops until dismiss or cancel
 * clears it. Cancelling while an update exists tells UpdateChecker not to upgrade.
 */
package com.valtavo.code.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.DialogHelper;
import com.valtavo.android.code.ViewUtils;
import com.valtavo.code.bean.VerInfo;
import com.valtavo.code.holder.UpdateChecker;
import com.valtavo.code.util.AppUpdater;
import com.valtavo.code.util.AppVersion;

import java.util.Objects;

/**
 * Version dialog. It shows either an up-to-date note or the update log with a download button.
 * With force set and a download URL, the close and yes controls are hidden.
 */
public class VerDialogFragment extends DialogFragment {

  private VerInfo verInfo;
  private boolean force = false;
  private TextView titleText;
  private TextView noVerText;
  private TextView contentText;
  private Button upgradeButton;
  private Button yesButton;
  private ImageView closeImage;
  private LinearLayout buttonLayout;
  /**
   * Set by showVersionInfo and read by onCancel.
   */
  private boolean hasUpdate = false;

  public VerDialogFragment() {
  }


  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // attachToRoot is false, so the layout root is returned and the fragment attaches it itself.
    return inflater.inflate(R.layout.dialog_ver, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
    showVersionInfo();
  }

  private void bindViews() {
    titleText = findView(R.id.tv_title);
    noVerText = findView(R.id.tv_no_ver);
    contentText = findView(R.id.tv_content);
    upgradeButton = findView(R.id.btn_upgrade);
    closeImage = findView(R.id.img_close);
    buttonLayout = findView(R.id.layoutButs);
    yesButton = findView(R.id.btn_yes);
  }


  private <T extends View> T findView(int resId) {
    // getView is set once onCreateView returns, so this works from onViewCreated onward and throws
    // before that.
    return Objects.requireNonNull(getView()).findViewById(resId);
  }

  private void showVersionInfo() {
    String serverVer = verInfo.getVer();
    AppVersion newVer = new AppVersion(serverVer);
    AppVersion localVer = new AppVersion(EventBus.getVersionName());
    // Only a strictly newer server version counts as an update; equal or older versions show the
    // up-to-date note.
    hasUpdate = newVer.compareTo(localVer) > 0;
    // Cancel by back or outside tap is blocked only when an update exists and force is on.
    if(!hasUpdate){
      setCancelable(true);
      getDialog().setCanceledOnTouchOutside(true);
    }else {
      setCancelable(!force);
      getDialog().setCanceledOnTouchOutside(!force);
    }
    String updateInfo = verInfo.getLog();
    String updateUrl = verInfo.getUrl();

    if (!force) {
      closeImage.setOnClickListener(this::onCloseClicked);
      yesButton.setOnClickListener(this::onYesClicked);
    } else {
      // INVISIBLE keeps the close image's space in the layout, while GONE removes the yes button
      // entirely.
      closeImage.setVisibility(View.INVISIBLE);
      yesButton.setVisibility(View.GONE);
    }
    // An update without a download URL is shown the same way as no update, with the local version
    // in the note.
    if (!hasUpdate || TextUtils.isEmpty(updateUrl)) {
      titleText.setText(EventBus.getString(R.string.ver_titleNo));
      noVerText.setText(String.format(EventBus.getString(R.string.ver_VerNo),localVer));
      buttonLayout.setVisibility(View.GONE);

    } else {
      titleText.setText(String.format(EventBus.getString(R.string.ver_title),serverVer));
      buttonLayout.setVisibility(View.VISIBLE);
      ViewUtils.hide(noVerText);
      ViewUtils.show(contentText, upgradeButton);
      contentText.setText(updateInfo);

      upgradeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppUpdater appUpdater = new AppUpdater();
          // Dismissal uses the same tag that show passes to DialogHelper.
          appUpdater.startDownload(getActivity(),verInfo);
          DialogHelper.dismiss("VerDialogFragment", getActivity());
        }
      });
    }
  }

  private void onCloseClicked(View view) {
    DialogHelper.dismiss("VerDialogFragment", getActivity());
  }

  private void onYesClicked(View view) {
    DialogHelper.dismiss("VerDialogFragment", getActivity());
  }

  /**
   * Static, so the guard is shared by every instance in the process.
   */
  public static boolean isShowing;


  public static void show(Activity activity,VerInfo info) {
    if (isShowing) {
      return;
    }
    isShowing = true;
    Bundle args = new Bundle();
    // The keys "ver" and "Force" must match the ones onCreate reads back.
    args.putParcelable("ver", info);
    args.putBoolean("Force", info.isForce());
    args.putBoolean("show_on_state_saved", true);
    DialogHelper.show("VerDialogFragment", activity, VerDialogFragment.class, args);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Arguments are read before super.onCreate, and setStyle runs before the dialog is created, so
    // both are in place for onViewCreated.
    Bundle b = getArguments();
    if (b != null) {
      verInfo = b.getParcelable("ver");
      // A forced update without a download URL cannot be taken, so it does not hold the user.
      force = b.getBoolean("Force") && !TextUtils.isEmpty(verInfo.getUrl());
    }
    setStyle(STYLE_NO_TITLE,R.style.AppDialog);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog d = getDialog();
    if (d != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Nine tenths of the screen width, so a 1080-pixel display gives a 972-pixel dialog.
      int width = dm.widthPixels * 9 / 10;
      int height = WindowManager.LayoutParams.WRAP_CONTENT;
      d.getWindow().setLayout(width, height);

    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    isShowing = false;
  }

  /**
   * The framework also calls onDismiss after a cancel. Resetting isShowing in both places keeps
   * the flag cleared on every way out.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    isShowing = false;
    if (hasUpdate) {
      UpdateChecker.getInstance().setNoUpgrade(true);
    }
  }

}
