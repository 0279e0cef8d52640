/*
 * Eagerly built singleton around Firebase Remote Config. init sets a 60-second minimum fetch
 * interval and bundled XML defaults, then fetches and activates values. When the fetch succeeds,
 * the retry count and the ping URL string are copied into fields. init must run before
 * fetchConfig, since remoteConfig is assigned only in init.
 */
package com.valtavo.code.util;

import android.util.Log;

import com.fotiaoqiang.android.vpn.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    private static final String TAG = "h";
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    private FirebaseRemoteConfig remoteConfig;
    private int retryCount;
    private String pingUrls;

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    private void onFetchComplete(Task<Boolean> task) {

        // A failed fetch leaves both fields unchanged: 0 and null if no fetch has succeeded yet.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            // The long is cast to int, so a value outside the int range wraps around.
            retryCount = (int) remoteConfig.getLong("no_of_system_calibration_retry");
            pingUrls = remoteConfig.getString("network_ping_urls");
            Log.e(TAG, "after update value " + retryCount);
        }
    }

    public void fetchConfig() {
        // The value logged is whatever is active before this fetch: the defaults or values from an
        // earlier activation.
        Log.e(TAG, "before update value " + remoteConfig.getString("no_of_system_calibration_retry"));
        Task<Boolean> task = remoteConfig.fetchAndActivate();
        task.addOnCompleteListener(task1 -> {
            onFetchComplete(task1);
        });
    }

    public void init() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchConfig();
    }

}
