package app.clone.shared;

import tool.clone.each.R;

/**
 * Layouts of the module's hub and receive screen.
 */
public final class LayoutIds {
    /**
     * activity_clone_kt is the hub and activity_clone_new the receive screen.
     */
    public static final int activityCloneKt = R.layout.activity_clone_kt;
    public static final int activityCloneNew = R.layout.activity_clone_new;

    private LayoutIds() {
    }
}
