/*
 * Downloads an update APK, shows its progress in a modal dialog, and hands the finished file to
 * the system installer. startDownload must run first: it sets the shared context, version info and
 * target file, registers the progress and connectivity receivers, builds the dialog, then starts
 * the download task. Progress comes either from the download helper's broadcasts or from the
 * handler's timer path (message 51 starts a one-second timer that posts message 3). Reaching 100%
 * calls installApk. Closing the dialog unregisters both receivers.
 */
package com.valtavo.code.util;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.download.helper.DownloadManager;
import com.download.helper.DownloadInfo;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.VerInfo;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class AppUpdater {
  /**
   * Created by startProgressTimer and cancelled when the install starts or message 1 arrives; null
   * until message 51 has been handled.
   */
  private Timer progressTimer;
  private VerInfo versionInfo;
  private File apkFile;
  public Context context;
  private NotificationManager notificationManager;
  private TextView sizeText;
  private TextView percentText;
  private ProgressBar progressBar;
  private TextView installText;
  private LinearLayout installMsgLayout;
  private LinearLayout bodyLayout;
  private Dialog dialog;
  /**
   * Built with the no-argument constructor, so messages run on the Looper of the thread that
   * creates this object. Codes: 51 starts the polling timer, 3 is one progress tick, and 1 closes
   * the notifications, the timer and the dialog.
   */
  public Handler handler = new Handler() {
    @Override
    public void dispatchMessage(Message msg) {
      switch (msg.what) {
        case 3:
          // arg1 is the expected size in bytes, shown in MB rounded half-up to two places; for
          // example 5,242,880 bytes gives 5.0 and the label "5.0M".
          double maxVal = new BigDecimal(msg.arg1 / 1024.0 / 1024)
                  .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
          File tmpFile = new File(msg.obj.toString());
          // The progress is the current length of the file at the path in obj, so each tick shows
          // how much has been written to disk so far.
          int currentSize = (int) tmpFile.length();

          AppLogger.logInfo("fileSize" + currentSize);
          int maxProgress = msg.arg1;
          sizeText.setText(maxVal + "M");
          // Truncates to a whole percent; 2,621,440 of 5,242,880 bytes shows "50%".
          percentText.setText(((int) (((float) currentSize / maxProgress) * 100)) + "%");
          progressBar.setMax(maxProgress);
          progressBar.setProgress(currentSize);
          // Only an exact 100 after truncation starts the install, which happens once the file
          // length reaches arg1.
          if (((int) (((float) currentSize / maxProgress) * 100)) == 100) {
            if (context != null) {
              installApk(context, msg.obj.toString());
            }
          }
          break;
        case 51:
          // arg1 and obj go straight to startProgressTimer, so whoever sends 51 must supply the
          // total size and the file path.
          startProgressTimer(msg.arg1, msg.obj.toString());
          break;
        case 1:
          // Each step is null-checked because the timer and dialog may not exist yet when message
          // 1 arrives.
          if (notificationManager != null) {
            notificationManager.cancelAll();
          }

          if (progressTimer != null) {
            progressTimer.cancel();
          }

          if (dialog != null) {
            dialog.dismiss();
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Handles the progress broadcasts of the download task started in startDownloadTask, which are
   * matched by the same action string used there.
   */
  private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && "download_helper_first_action".equals(intent.getAction())) {
        AppLogger.logDebug("downloading....");
        // 获取文件更新信息
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("example_download_extra");
        // 当文件下载进度改变时，对进度条和TextView文本进行更新
        int progress = (int) ((float) (downloadInfo.getDownloadedSize() * 1.0 / downloadInfo.getTotalSize()) * 100);
        // The percentage above is downloaded/total truncated to an int; 2,621,440 of 5,242,880
        // bytes gives 50. These two floats give the labels "2.50MB" and "5.00MB".
        float currentProgress = downloadInfo.getDownloadedSize() / 1024f / 1024f;
        float maxProgress = downloadInfo.getTotalSize() / 1024f / 1024f;
        sizeText.setText(MessageFormat.format("{0} {1}MB, {2} {3}MB",
                context.getString(R.string.downloaded), AppUtils.formatTwoDecimals(currentProgress),
                context.getString(R.string.max_tag), AppUtils.formatTwoDecimals(maxProgress)));
        percentText.setText(MessageFormat.format("({0}%)", progress));
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        if (progress == 100) {
          // The receiver's own context parameter shadows the field, so the outer instance's
          // context is named explicitly; the path used is the apkFile chosen in startDownload.
          if (AppUpdater.this.context != null) {
            installApk(AppUpdater.this.context, apkFile.getAbsolutePath());
          }
        }
      }
    }
  };

  /**
   * When a connectivity change leaves a network available, the same download task is requested
   * again so the download can go on after a drop.
   */
  private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (NetworkUtil.isNetworkAvailable(context)) {
        AppLogger.logDebug("download continue....");
        startDownloadTask();
      }
    }
  };

  private void startDownloadTask() {
    // Uses versionInfo, apkFile and context, so it must not run before startDownload has set them.
    DownloadManager.getInstance().addTask(versionInfo.getUrl(), apkFile, "download_helper_first_action").start(context);
  }

  private String getApkDirectory() {
    return AppUtils.getDataDirectory();
  }

  private void onDialogDismissed(DialogInterface dialogInterface) {
    // Dismissal is the only point where the receivers are released.
    unregisterReceivers();
  }

  private void registerDownloadReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("download_helper_first_action");
    context.registerReceiver(downloadReceiver, filter);
  }

  private void registerConnectivityReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    context.registerReceiver(connectivityReceiver, filter);
  }

  private void unregisterReceivers() {
    // Both receivers must be registered at this point, which only startDownload does, so the
    // dialog should only be shown through startDownload.
    context.unregisterReceiver(downloadReceiver);
    context.unregisterReceiver(connectivityReceiver);
  }

  public void startProgressTimer(final int maxProgress, final String path) {
    progressTimer = new Timer();
    // Posts a message-3 tick at once and then every 1000 ms, from the timer thread to the handler,
    // until progressTimer is cancelled.
    progressTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        Message msg = new Message();
        msg.arg1 = maxProgress;
        msg.obj = path;
        msg.what = 3;
        handler.sendMessage(msg);
      }
    }, 0, 1000);
  }

  public void startDownload(Context context, VerInfo versionInfo) {
    this.context = context;
    this.versionInfo = versionInfo;

    // The version string goes into the file name, so version "2.1" is saved as examplevpn2.1.apk
    // in the app data directory.
    String fileName = String.format("examplevpn%s.apk", versionInfo.getVer());
    apkFile = new File(getApkDirectory() + File.separator + fileName);

    // Receivers are registered before the task starts so its first progress broadcasts are not
    // missed.
    registerDownloadReceiver();
    registerConnectivityReceiver();

    AppLogger.logDebug("download start....");
    showProgressDialog(context);

    startDownloadTask();
  }

  /**
   * Starts the system installer for the APK at filePath, then tears down the notifications, the
   * timer and the dialog; on any failure the dialog stays open and shows the install message
   * instead.
   */
  public void installApk(Context mContext, String filePath) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      AppLogger.logInfo("filePath:" + filePath);
      // From API 24 a content URI from FileProvider is needed, with the package name as authority
      // and temporary read permission for the installer; older versions take a plain file URI.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
          Uri uri = FileProvider.getUriForFile(mContext.getApplicationContext(), mContext.getPackageName(), new File(filePath));
          intent.setDataAndType(uri, "application/vnd.android.package-archive");
      } else {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
      }
      mContext.startActivity(intent);
      // Cleanup runs only after startActivity returned, so a failed launch keeps the progress UI
      // visible.
      if (notificationManager != null) {
        notificationManager.cancelAll();
      }

      if (progressTimer != null) {
        progressTimer.cancel();
      }

      if (dialog != null) {
        dialog.dismiss();
      }
    } catch (Exception e) {
    // 防止apk格式错误时，界面一直显示下载完成，正在安装
    Message msg = new Message();
    // Message 1 closes everything 20 seconds later, so the screen does not stay stuck on the
    // install message if the APK cannot be opened.
    msg.what = 1;
    handler.sendMessageDelayed(msg, 20000);
      bodyLayout.setVisibility(View.GONE);
      installMsgLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Inflates the progress layout, keeps references to its views for the receivers and the handler,
   * and shows a dialog that the user cannot dismiss.
   */
  public void showProgressDialog(Context context) {
    final View updateView = LayoutInflater.from(context).inflate(R.layout.update_layout_show, null);

    dialog = new Dialog(context, R.style.dialog);

    sizeText = (TextView) updateView.findViewById(R.id.max_values);
    percentText = (TextView) updateView.findViewById(R.id.max_pervalues);
    progressBar = (ProgressBar) updateView.findViewById(R.id.progressbar_id);
    progressBar.setProgress(0);
    installMsgLayout = (LinearLayout) updateView.findViewById(R.id.tx_installMsg);
    installText = (TextView) updateView.findViewById(R.id.tx_installStr);
    bodyLayout = (LinearLayout) updateView.findViewById(R.id.body_id);
    Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    // The dialog takes nine tenths of the display width; a 1080-pixel-wide display gives 972.
    int width = d.getWidth() * 9 / 10;
    dialog.setContentView(updateView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Together with the key listener, which consumes Back, this leaves the install path or message
    // 1 as the only ways to close the dialog.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    // Closing the dialog in any way unregisters both receivers.
    dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
    dialog.show();
  }
}
