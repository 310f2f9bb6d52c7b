/*
 * Gathers the module's view ids as constants in a class that cannot be instantiated. Each field
 * only copies an id, so a view renamed in a layout needs its line changed here too.
 */
package app.clone.shared;

import tool.clone.each.R;

/**
 * View ids of the module's hub (activity_clone_kt) and receive screen (activity_clone_new).
 */
public final class ViewIds {
    public static final int topBar = R.id.topBar;
    public static final int newPhoneButton = R.id.btn_new_phone;
    public static final int oldPhoneButton = R.id.btn_old_phone;
    public static final int permissionButton = R.id.btn_permission;
    public static final int waitingLayout = R.id.layout_waiting;
    public static final int qrCodeImage = R.id.iv_qrcode;
    public static final int logScroll = R.id.scroll_log;
    public static final int logText = R.id.tv_log;

    private ViewIds() {
    }
}
