package liu.jhl.wtiu.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.inte.rbudd.ylan.R;

import app.album.prefs.PreferenceStore;

import liu.jhl.wtiu.App;

/**
 * Holder of the ad SDK (init, readiness, manager) and of the user's personalized-ads choice,
 * which is kept in preferences and handed to the SDK at init.
 */
public final class AdPreferences {

    private static final String STORE = "ad_settings";
    private static final String KEY_PERSONALIZED = "personalized_ad";

    private AdPreferences() {
    }

    /**
     * Each call opens the store anew, so every read goes back to the preferences.
     */
    private static PreferenceStore store() {
        return new PreferenceStore(App.getContext(), STORE);
    }

    public static boolean isPersonalizedAdEnabled() {
        // Personalized ads are on until the user turns them off.
        return store().getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        store().putBoolean(KEY_PERSONALIZED, enabled);
    }

    /**
     * Starts the ad SDK; callback hears success or failure.
     */
    public static void initAdSdk(TTAdSdk.Callback callback) {
        Context context = App.getContext();
        // The SDK is initialized before it starts. The personalized choice is read only here, so a
        // change takes effect at the next initAdSdk.
        TTAdSdk.init(context, buildConfig(context));
        TTAdSdk.start(callback);
    }

    /**
     * When enabled, the data string is [{"name":"personal_ads_type","value":"1"}].
     */
    private static TTAdConfig buildConfig(Context context) {
        // personal_ads_type 0 turns personalized ads off, 1 on.
        String personal = "[{\"name\":\"personal_ads_type\",\"value\":\""
                + (isPersonalizedAdEnabled() ? "1" : "0") + "\"}]";
        return new TTAdConfig.Builder()
                .appId(AdConfig.AD_APP_ID)
                .appName(context.getString(R.string.app_name))
                .supportMultiProcess(false)
                .data(personal)
                .build();
    }

    public static boolean isAdReady() {
        return TTAdSdk.isSdkReady();
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
