package liu.jhl.wtiu.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.inte.rbudd.ylan.R;

import java.util.HashMap;
import java.util.Map;

import liu.jhl.wtiu.App;

/**
 * Ad and remote-config state: the keys and slot ids of the ad SDK, and what the config server
 * answers at launch (LauncherActivity).
 */
public final class AdConfig {

    /**
     * Config key of api/queryConfigByKey and the analytics app key; "1" means none, and the
     * launcher then keys the config by the package name.
     */
    public static String appKey = "ylan_app_key";
    /**
     * Ad SDK app id and slot ids (placeholders of this build; the ad SDK stand-in accepts any).
     */
    static final String AD_APP_ID = "5000000";
    private static final String SPLASH_CODE_ID = "887000001";
    private static final String INTERSTITIAL_CODE_ID = "947000001";
    private static final String EXPRESS_CODE_ID = "946000001";

    /**
     * No ad at all when true: every ad path goes straight on.
     */
    public static boolean adClosed = false;
    /**
     * Ad mode 1-5 from the server; 3 skips the splash.
     */
    public static int adMode = 1;
    public static boolean showSplash = true;
    /**
     * Maximum recognitions; empty means the screens' own fixed limit.
     */
    public static String timesLimit = "";

    /**
     * Never null: setAppName stores "" for null.
     */
    private static String appName = "";
    /**
     * Per store: the app version that store is reviewing (from the package-keyed config).
     */
    private static final Map<String, String> storeReviewVersions = new HashMap<>();

    private AdConfig() {
    }

    /**
     * The getters turn a null field into "", so callers can compare without null checks.
     */
    public static String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public static String getSplashCodeId() {
        return SPLASH_CODE_ID;
    }

    static String getInterstitialCodeId() {
        return INTERSTITIAL_CODE_ID;
    }

    static String getExpressCodeId() {
        return EXPRESS_CODE_ID;
    }

    public static String getTimesLimit() {
        return timesLimit == null ? "" : timesLimit;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String name) {
        appName = name == null ? "" : name;
    }

    /**
     * Each store setter records the version that store is reviewing. The key has to equal that
     * build's channel string for isAdAllowed to find it.
     */
    public static void setHuawei(String version) {
        putStore("huawei", version);
    }

    public static void setVivo(String version) {
        putStore("vivo", version);
    }

    public static void setXiaomi(String version) {
        putStore("xiaomi", version);
    }

    public static void setOppo(String version) {
        putStore("oppo", version);
    }

    public static void setThree(String version) {
        putStore("three", version);
    }

    /**
     * A null or empty version drops the entry, so that store no longer blocks ads. Versions are
     * stored trimmed, so " 1.2 " matches "1.2".
     */
    private static void putStore(String store, String version) {
        if (TextUtils.isEmpty(version)) {
            storeReviewVersions.remove(store);
        } else {
            storeReviewVersions.put(store, version.trim());
        }
    }

    /**
     * Ads are allowed unless they are closed or this build's store is reviewing this very
     * version.
     */
    public static boolean isAdAllowed() {
        if (adClosed) {
            return false;
        }
        Context context = App.getContext();
        // Before the App has a context nothing can be looked up, so ads are allowed.
        if (context == null) {
            return true;
        }
        // When the channel has no entry, ads are allowed.
        String reviewing = storeReviewVersions.get(context.getString(R.string.channel));
        if (TextUtils.isEmpty(reviewing)) {
            return true;
        }
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // This is an exact string match against versionName. For example, reviewing "1.0.3"
            // blocks ads on 1.0.3 but allows them on 1.0.4. A null versionName allows them.
            return !reviewing.equals(version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be looked up, ads are allowed.
            return true;
        }
    }
}
