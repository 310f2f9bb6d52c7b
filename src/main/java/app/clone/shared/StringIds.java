package app.clone.shared;

import tool.clone.each.R;

/**
 * Strings of the module's receive screen.
 */
public final class StringIds {
    /**
     * Read from the tool.clone.each resources, not from the app module's.
     */
    public static final int storagePermissionTip = R.string.clone_storage_permission_tip;

    private StringIds() {
    }
}
