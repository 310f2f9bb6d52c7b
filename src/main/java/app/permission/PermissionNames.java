/*
 * Turns a list of permission strings into short display names for prompts. getNames sends each
 * permission through getNameRes to get a string id, drops those without one, and keeps each
 * resulting text once, in first-seen order. join then glues any list of names, such as getNames'
 * result, with the localised separator. Both methods are static and keep no state.
 */
package app.permission;

import android.content.Context;

import com.inte.rbudd.ylan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Display names of permissions. Background location and background sensors get no name of their
 * own (callers word them separately), and permissions of one group share one name.
 */
public class PermissionNames {

    /**
     * A null list gives an empty result. So does a list in which no permission has a name, so the
     * result may be empty even when permissions were given.
     */
    public static List<String> getNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        if (permissions == null) {
            return names;
        }
        for (String permission : permissions) {
            int nameRes = getNameRes(permission);
            // 0 is getNameRes's marker for no name. Such entries, background location for example,
            // are skipped here.
            if (nameRes == 0) {
                continue;
            }
            String name = context.getString(nameRes);
            // Duplicates are removed by the resolved text, not by the permission. For example,
            // CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE give two names: camera,
            // then storage.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The separator goes before every name except the first, so [A, B, C] becomes A, sep, B, sep,
     * C. An empty list gives an empty string, and a single name comes back alone.
     */
    public static String join(Context context, List<String> names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append(context.getString(R.string.permission_name_separator));
            }
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * Matches the exact permission string. Anything not listed, including custom or background
     * permissions, falls to the default and returns 0.
     */
    private static int getNameRes(String permission) {
        switch (permission) {
            case "android.permission.CAMERA":
                return R.string.permission_name_camera;
            // All the storage and media-read permissions share one name, so asking for several of
            // them shows it only once.
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.MANAGE_EXTERNAL_STORAGE":
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
            case "android.permission.READ_MEDIA_AUDIO":
                return R.string.permission_name_storage;
            case "android.permission.ACCESS_MEDIA_LOCATION":
                return R.string.permission_name_media_location;
            case "android.permission.RECORD_AUDIO":
                return R.string.permission_name_microphone;
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                return R.string.permission_name_location;
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
                return R.string.permission_name_contacts;
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
                return R.string.permission_name_phone;
            case "android.permission.BODY_SENSORS":
                return R.string.permission_name_sensors;
            case "android.permission.REQUEST_INSTALL_PACKAGES":
                return R.string.permission_name_install;
            case "android.permission.SYSTEM_ALERT_WINDOW":
                return R.string.permission_name_window;
            default:
                return 0;
        }
    }
}
