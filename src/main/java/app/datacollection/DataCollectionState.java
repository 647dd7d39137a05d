/*
 * Decides once, at construction, whether data collection starts enabled and exposes that flag
 * through isEnabled. A boolean stored under "firebase_data_collection_default_enabled" in the
 * per-key preferences wins. Otherwise the same key in the app's manifest meta-data is used, and
 * failing both the flag is true. Package info is read through a context moved to device-protected
 * storage on API 24 and later.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.config.ConfigProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataCollectionState {
    private final Context appContext;
    private final SharedPreferences preferences;
    private final ConfigProvider configProvider;
    /**
     * Set only in the constructor in the shown code; the AtomicBoolean lets any thread read it.
     */
    private final AtomicBoolean enabled;

    public DataCollectionState(Context context, String persistenceKey, ConfigProvider configProvider) {
        this.enabled = new AtomicBoolean();
        this.appContext = DataCollectionState.deviceSafeContext(context);
        // Preferences are opened from the passed context, not appContext, so the file name is
        // suffixed with persistenceKey to keep one store per instance.
        this.preferences = context.getSharedPreferences("com.google.firebase.common.prefs:"+persistenceKey, Context.MODE_PRIVATE);
        this.configProvider = configProvider;
        // Must run last, because readDefaultEnabled reads both preferences and appContext.
        this.enabled.set(this.readDefaultEnabled());
    }

    // On API 24+ use the device-protected storage context unless it already is one
    private static Context deviceSafeContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(context)) {
            context = ContextCompat.createDeviceProtectedStorageContext(context);
        }

        return context;
    }

    private boolean readDefaultEnabled() {
        // A stored value wins even when false, and the manifest is then not consulted.
        if(this.preferences.contains("firebase_data_collection_default_enabled")){
            return this.preferences
                    .getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            // Stays true when the manifest lacks the key, the PackageManager is null, or the
            // package lookup throws NameNotFoundException.
            boolean enabled = true;
            try {
                PackageManager pm = this.appContext.getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(this.appContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null &&
                            appInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        enabled = appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        return enabled;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            return enabled;
        }
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }
}
