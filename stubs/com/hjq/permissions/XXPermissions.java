/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the request
 * builder, the granted checks and the settings-page calls, over the platform's
 * checkSelfPermission / requestPermissions and the system settings screens.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    /** Request code of the settings page; screens map it to "back from the system settings". */
    public static final int REQUEST_CODE = 1024 + 1;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Asks for the permissions. When they are all held already, the interceptor hears a grant
     * with skipRequest set and nothing is shown.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("The context must be an Activity or wrap one");
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // In debug builds the library also checks the permissions against the manifest and throws
        // on one that is not declared; this stub requests whatever it is given.
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        IPermissionInterceptor requestInterceptor = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        List<String> allPermissions = new ArrayList<>(permissions);
        if (isGranted(activity, allPermissions)) {
            requestInterceptor.grantedPermissionRequest(activity, allPermissions, allPermissions, true, callback);
            requestInterceptor.finishPermissionRequest(activity, allPermissions, true, callback);
            return;
        }
        requestInterceptor.launchPermissionRequest(activity, allPermissions, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Special permissions are switched on in a settings page, not through the system dialog. */
    public static boolean isSpecial(String permission) {
        // Only these four are special here; the library also treats others, such as notification
        // access or usage stats, as special.
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || "android.permission.SYSTEM_ALERT_WINDOW".equals(permission)
                || "android.permission.WRITE_SETTINGS".equals(permission)
                || "android.permission.REQUEST_INSTALL_PACKAGES".equals(permission);
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    /** Opens the settings page for the permissions; the return arrives as REQUEST_CODE. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(getSettingsIntent(activity, permissions), REQUEST_CODE);
    }

    /** Opens the settings page and reports on return whether everything is granted now. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment.launchPage(activity, new ArrayList<>(permissions), callback);
    }

    static boolean isGrantedPermission(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (sdk >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return isGrantedPermission(context, Permission.READ_EXTERNAL_STORAGE)
                    && isGrantedPermission(context, Permission.WRITE_EXTERNAL_STORAGE);
        }
        if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        if ("android.permission.WRITE_SETTINGS".equals(permission)) {
            return Settings.System.canWrite(context);
        }
        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
            return sdk < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        // Below Q, media location counts as held without a check. The library's other fallbacks
        // for older releases, such as for POST_NOTIFICATIONS or the READ_MEDIA_* names, are
        // absent, so those names reach checkSelfPermission, which denies a permission the platform
        // does not define.
        if (Permission.ACCESS_MEDIA_LOCATION.equals(permission) && sdk < Build.VERSION_CODES.Q) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The all-files page for MANAGE_EXTERNAL_STORAGE alone, the app's details page otherwise. */
    static Intent getSettingsIntent(Context context, List<String> permissions) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        if (permissions != null && permissions.size() == 1 && isSpecial(permissions.get(0))) {
            String permission = permissions.get(0);
            String action = null;
            if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
            } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
                action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            } else if ("android.permission.WRITE_SETTINGS".equals(permission)) {
                action = Settings.ACTION_MANAGE_WRITE_SETTINGS;
            } else if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
            }
            // The library also checks that some settings screen answers the intent and falls back
            // to the details page when none does; this stub does not, so on a device lacking that
            // screen the start raises ActivityNotFoundException.
            if (action != null) {
                return new Intent(action, packageUri);
            }
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
