/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the headless
 * fragment that runs one request. Special permissions go through their settings page one by one,
 * the rest through the system dialog; the outcome is handed to the interceptor.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's fragment, which locks the activity's screen orientation while a request
 * runs, this one leaves the orientation alone, so a rotation can recreate it without its request,
 * and then onCreate drops it with no callback.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_SPECIAL = 1024 + 2;
    private static final int REQUEST_NORMAL = 1024 + 3;

    private List<String> allPermissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private final List<String> pendingSpecial = new ArrayList<>();
    private boolean started;

    /** Starts a request of allPermissions through a fragment added to the activity. */
    public static void launch(Activity activity, List<String> allPermissions, IPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = new ArrayList<>(allPermissions);
        fragment.interceptor = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        fragment.callback = callback;
        fragment.attach(activity);
    }

    /** Opens the settings page and reports on return through pageCallback. */
    static void launchPage(Activity activity, List<String> permissions, OnPermissionPageCallback pageCallback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = new ArrayList<>(permissions);
        fragment.pageCallback = pageCallback;
        fragment.attach(activity);
    }

    private void attach(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (allPermissions == null) {
            // Recreated by the system without its request: nothing to report to.
            detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started || allPermissions == null) {
            return;
        }
        started = true;
        if (pageCallback != null) {
            startActivityForResult(XXPermissions.getSettingsIntent(getActivity(), allPermissions), XXPermissions.REQUEST_CODE);
            return;
        }
        for (String permission : allPermissions) {
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGrantedPermission(getActivity(), permission)) {
                pendingSpecial.add(permission);
            }
        }
        nextStep();
    }

    private void nextStep() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!pendingSpecial.isEmpty()) {
            List<String> one = new ArrayList<>();
            one.add(pendingSpecial.remove(0));
            startActivityForResult(XXPermissions.getSettingsIntent(activity, one), REQUEST_SPECIAL);
            return;
        }
        List<String> normal = new ArrayList<>();
        for (String permission : allPermissions) {
            if (!XXPermissions.isSpecial(permission) && !XXPermissions.isGrantedPermission(activity, permission)) {
                normal.add(permission);
            }
        }
        if (normal.isEmpty()) {
            finishRequest();
            return;
        }
        requestPermissions(normal.toArray(new String[0]), REQUEST_NORMAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (requestCode == XXPermissions.REQUEST_CODE && pageCallback != null) {
            OnPermissionPageCallback page = pageCallback;
            pageCallback = null;
            detach();
            if (activity != null && XXPermissions.isGranted(activity, allPermissions)) {
                page.onGranted();
            } else {
                page.onDenied();
            }
        } else if (requestCode == REQUEST_SPECIAL) {
            nextStep();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_NORMAL) {
            finishRequest();
        }
    }

    private void finishRequest() {
        Activity activity = getActivity();
        detach();
        if (activity == null || interceptor == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : allPermissions) {
            if (XXPermissions.isGrantedPermission(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!XXPermissions.isSpecial(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                    doNotAskAgain = true;
                }
            }
        }
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
        } else {
            interceptor.deniedPermissionRequest(activity, allPermissions, denied, doNotAskAgain, callback);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
        interceptor = null;
    }

    private void detach() {
        if (getFragmentManager() != null && isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
