/*
 * Runs the account screen's backend calls through TaskRunner and hands each result back to the
 * attached AccountView through runIfAttached. The expiration load and device logout show a
 * progress dialog tagged AccountPresenter. A successful logout then reloads the device list, and
 * that reload is what dismisses the dialog. The loaded device list is also cached in
 * MyApplication.loggedDevices. A payment-success event schedules a fresh pro check 20 seconds
 * later.
 */
package com.valtavo.code.activity.account;

import andbackend.Andbackend;
import andbackend.ConfigStatus;
import andbackend.ReplyStatus;

import android.text.TextUtils;

import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.LoggedDeviceInfo;
import com.valtavo.code.bean.UserExpirationReply;
import com.valtavo.code.holder.ProxyConfig;
import com.valtavo.code.util.StatusCodes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountPresenter extends BasePresenter<AccountView> {

    /**
     * False until loadProStatus succeeds; read back through isPro.
     */
    private boolean pro = false;

    // 加载当前用户是否是专业版
    private void loadProStatus() {
        // 异步获取专业版状态
        TaskRunner.execute(new TaskRunner.AsyncTask2<Long>() {
            @Override
            public Long doInBackground() throws Throwable {
                return Andbackend.isPro();
            }

            @Override
            public void onSuccess(Long result) {
                // 更新状态
                pro = result == StatusCodes.lastTimestamp;
                // 刷新 UI
                runIfAttached(AccountView::refreshAccountState);
            }
        });
    }

    // 刷新专业版状态
    private void refreshProStatus() {
        loadProStatus();
    }

    // 加载用户过期信息
    public void loadUserExpiration() {
        // Both onSuccess and onError dismiss this dialog with the same tag, so it closes on either
        // outcome.
        showDialog("AccountPresenter");
        // 异步获取用户过期信息
        TaskRunner.execute(new TaskRunner.AsyncTask2<UserExpirationReply>() {
            @Override
            public void onError(Throwable th) {
                // 发生错误，隐藏对话框
                dismissDialog("AccountPresenter");
                // 显示空信息
                runIfAttached(new ViewAction<AccountView>() {
                    @Override
                    public void apply(AccountView view) {
                        // A failure is passed on as a null reply rather than kept back, so the
                        // screen still leaves its loading state.
                        view.showUserInfo(null);
                    }
                });
            }

            @Override
            public UserExpirationReply doInBackground() throws Throwable {
                Andbackend.isPro();
                String exp = Andbackend.expiration();
                // 解析返回的 JSON 数据
                return JsonUtil.parseObject(exp, UserExpirationReply.class);
            }

            @Override
            public void onSuccess(UserExpirationReply userExpiration) {
                // 隐藏对话框
                dismissDialog("AccountPresenter");
                // 显示用户信息
                runIfAttached(new ViewAction<AccountView>() {
                    @Override
                    public void apply(AccountView view) {
                        view.showUserInfo(userExpiration);
                    }
                });
            }
        });
    }

    // 加载设备列表
    public void loadDeviceList() {
        // 异步获取设备列表
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<LoggedDeviceInfo>>() {
            @Override
            public void onError(Throwable th) {
                // 先调用父类处理
                super.onError(th);
                // 隐藏对话框
                dismissDialog("AccountPresenter");
            }

            @Override
            public List<LoggedDeviceInfo> doInBackground() throws Throwable {
                // 获取设备列表
                List<LoggedDeviceInfo> list = JsonUtil.parseList(Andbackend.deviceList(), LoggedDeviceInfo.class);
                // 新建列表存放有效设备
                ArrayList<LoggedDeviceInfo> newList = new ArrayList<>();
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        LoggedDeviceInfo device = list.get(i);
                        // 过滤无效数据
                        if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getCookie())) {
                            newList.add(device);
                        }
                    }
                }
                return newList;
            }

            @Override
            public void onSuccess(List<LoggedDeviceInfo> list) {
                // 隐藏对话框
                dismissDialog("AccountPresenter");
                // AccountActivity shows this cache on resume.
                MyApplication.loggedDevices = list;
                // 显示设备列表
                runIfAttached(new ViewAction<AccountView>() {
                    @Override
                    public void apply(AccountView view) {
                        view.showDevices(list);
                    }
                });
            }
        });
    }

    // 加载配置状态
    public void loadConfigStatus() {
        // 异步获取配置状态
        TaskRunner.execute(new TaskRunner.AsyncTask2<ConfigStatus>() {
            // No dialog is shown and no onError override exists, so a failure leaves the
            // device-limit text unchanged.
            @Override
            public ConfigStatus doInBackground() throws Throwable {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(ConfigStatus status) {
                // 显示设备限制
                runIfAttached(new ViewAction<AccountView>() {
                    @Override
                    public void apply(AccountView view) {
                        view.showDeviceLimit(status);
                    }
                });
            }
        });
    }

    // 支付成功事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ProxyConfig config) {
        // 延迟 20 秒后刷新付费状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through loadProStatus, which ends in the view's refreshAccountState.
                refreshProStatus();
            }
        }, 20000L);
    }

    // 注销设备
    public void logoutDevice(LoggedDeviceInfo device) {
        // 显示对话框
        showDialog("AccountPresenter");
        // 异步注销设备
        TaskRunner.execute(new TaskRunner.AsyncTask2<ReplyStatus>() {
            @Override
            public ReplyStatus doInBackground() throws Throwable {
                // 调用注销设备接口
                return Andbackend.deviceLogout(device.getName(), device.getCookie());
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                // 隐藏对话框
                dismissDialog("AccountPresenter");
            }

            @Override
            public void onSuccess(ReplyStatus replyStatus) {
                // 重新加载设备列表
                loadDeviceList();
                // 如果注销失败，显示提示
                if (replyStatus.getCode() != 0) {
                    ToastUtil.showToast(replyStatus.getMsg());
                }
            }
        });
    }

    // 判断是否为专业版
    public boolean isPro() {
        // Returns the value cached by the last successful loadProStatus; it does not start a new
        // check.
        return pro;
    }
}
