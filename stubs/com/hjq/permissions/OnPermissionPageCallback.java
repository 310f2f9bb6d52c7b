/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the callback of a
 * trip to the system settings page.
 */
package com.hjq.permissions;

public interface OnPermissionPageCallback {

    /** Every permission was granted when the user came back from the settings page. */
    void onGranted();

    /** At least one permission was still missing on return. */
    default void onDenied() {
    }
}
