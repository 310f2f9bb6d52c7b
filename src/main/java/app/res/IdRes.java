/*
 * Collects view ids as constants, each a plain copy of an id. Removing a referenced id from the
 * layouts makes this class fail to build.
 */
package app.res;

import com.inte.rbudd.ylan.R;

/**
 * View ids of the picker grid row (mediaItem) and the permission popups.
 */
public final class IdRes {
	public static final int image = R.id.media_image;

	public static final int name = R.id.media_name;

	public static final int info = R.id.media_info;

	public static final int itemLayout = R.id.media_item_layout;

	public static final int checkBox = R.id.media_check_box;

	public static final int checkArea = R.id.media_check_area;

	public static final int numOval = R.id.media_num_oval;

	public static final int audioIcon = R.id.media_audio_icon;

	/**
	 * From here the ids carry the rationale_ prefix; the last one carries tip_.
	 */
	public static final int message = R.id.rationale_message;

	public static final int example = R.id.rationale_example;

	public static final int confirm = R.id.rationale_confirm;

	public static final int cancel = R.id.rationale_cancel;

	public static final int statusMessage = R.id.tip_status_message;
}
