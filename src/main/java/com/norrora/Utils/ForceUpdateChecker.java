/*
 * Build a checker with with(context), register a listener with onUpdateNeeded, then call check.
 * check makes no comparison itself: it reads the remote config string that is currently active,
 * reads the installed version name, and hands both to the listener. Fetching and activating the
 * remote config is not done here, so check sees only the values already active.
 */
package com.norrora.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Compares the remote config's force_update_current_version with the app's version name. check()
 * always reports both to the listener, which decides what a difference means.
 */
public class ForceUpdateChecker {

    public static final String KEY_CURRENT_VERSION = "force_update_current_version";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String currentVersion, String appVersion);
    }

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check() {
        // FirebaseRemoteConfig returns an empty string when the key has no value, so the listener
        // can receive "" as the remote version.
        String currentVersion = FirebaseRemoteConfig.getInstance().getString(KEY_CURRENT_VERSION);
        // When no listener is registered, check reads the config and then does nothing.
        if (onUpdateNeededListener != null) {
            onUpdateNeededListener.onUpdateNeeded(currentVersion, getAppVersion());
        }
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ForceUpdateChecker", e.getMessage(), e);
            // The listener then receives an empty app version, which it must tell apart from a
            // real version name.
            return "";
        }
    }
}
