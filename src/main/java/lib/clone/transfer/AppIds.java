package lib.clone.transfer;

import tool.clone.each.R;

/**
 * View ids of the module's send screens (activity_clone_old, activity_clone_transmission).
 */
public final class AppIds {
    /**
     * The field is topbar, but the resource id is topBar: the case differs.
     */
    public static final int topbar = R.id.topBar;
    public static final int pick_image = R.id.pick_image;
    public static final int pick_video = R.id.pick_video;
    public static final int pick_audio = R.id.pick_audio;
    public static final int data_list = R.id.data_list;

    private AppIds() {
    }
}
