/*
 * Holds the two send-screen layout ids as constants. The private constructor blocks instantiation.
 */
package lib.clone.transfer;

import tool.clone.each.R;

/**
 * Layouts of the module's send screens.
 */
public final class AppLayouts {
    public static final int activity_clone_old = R.layout.activity_clone_old;
    public static final int activity_clone_transmission = R.layout.activity_clone_transmission;

    private AppLayouts() {
    }
}
