package app.res;

import com.inte.rbudd.ylan.R;

/**
 * Layouts of the picker grid row and the permission popups.
 */
public final class AppLayouts {
	/**
	 * The picker grid row; its view ids are listed in IdRes.
	 */
	public static final int mediaItem = R.layout.picker_media_item;

	public static final int rationalePopup = R.layout.permission_rationale_popup;

	public static final int tipPopup = R.layout.permission_tip_popup;
}
