/*
 * Limits how often the backend is asked for the latest version and posts a VerInfoHolder when the
 * reported version is newer than the running one. The singleton keeps the last check time and a
 * no-upgrade flag in memory, loading both lazily from PrefsStore and saving them back when they
 * change.
 */
package com.valtavo.code.holder;

import andbackend.Andbackend;

import android.text.TextUtils;

import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.JsonUtil;
import com.valtavo.code.util.PrefsStore;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.bean.VerInfo;
import com.valtavo.code.util.AppVersion;

public class UpdateChecker {
    /**
     * A value of 0 means the prefs have not been read yet; isCheckDue loads both fields on its
     * first call.
     */
    private long lastCheckTime = 0;
    private Boolean noUpgrade = false;

    /**
     * Due when noUpgrade is false and more than 12 h (43,200,000 ms) have passed, or when more
     * than 24 h (86,400,000 ms) have passed. Examples: with noUpgrade false, 13 h is due; with
     * noUpgrade true, 13 h is not due but 25 h is.
     */
    private boolean isCheckDue() {
        if (lastCheckTime == 0) {
            lastCheckTime = PrefsStore.getInstance().getLong("lastVersionCheck", 0L);
            noUpgrade = PrefsStore.getInstance().getBoolean("noUpgrade", false);
        }
        long elapsedTime = System.currentTimeMillis() - lastCheckTime;
        return !noUpgrade && elapsedTime > 12 * 60 * 60 * 1000 /*12hours*/ ||
                elapsedTime > 24 * 60 * 60 * 1000 /*24hours*/ ;
    }

    /**
     * INSTANCE is created the first time InstanceHolder is initialized, which getInstance
     * triggers.
     */
    public static class InstanceHolder {
        private static final UpdateChecker INSTANCE = new UpdateChecker();
    }

    public static UpdateChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void checkForUpdate() {
        // Returns before touching the timestamp, so a call made too early does not start the wait.
        if (!EventBus.isReady()) {
            return;
        }
        if (!isCheckDue()) {
            return;
        }
        // Saved before the background request, so an empty or failed response still waits a full
        // interval before the next try.
        lastCheckTime = System.currentTimeMillis();
        PrefsStore.getInstance().putLong("lastVersionCheck", lastCheckTime);
        TaskRunner.execute(() -> {
            String verInfoJson = Andbackend.checkVer();
            if (TextUtils.isEmpty(verInfoJson)) {
                return;
            }
            VerInfo verInfo = JsonUtil.parseObject(verInfoJson, VerInfo.class);
            if (TextUtils.isEmpty(verInfo.getVer())) {
                return;
            }
            AppVersion latestVer = new AppVersion(verInfo.getVer());
            AppVersion currentVer = new AppVersion(EventBus.getVersionName());
            // Only a strictly newer version posts; equal or older versions post nothing.
            boolean hasUpdate = latestVer.compareTo(currentVer) > 0;
            if (hasUpdate) {
                EventBus.post(new VerInfoHolder(verInfo));
            }
        });
    }

    /**
     * Persisted at once; true stretches the interval from 12 h to 24 h.
     */
    public void setNoUpgrade(boolean noUpgrade) {
        this.noUpgrade = noUpgrade;
        PrefsStore.getInstance().putBoolean("noUpgrade", noUpgrade);
    }
}
