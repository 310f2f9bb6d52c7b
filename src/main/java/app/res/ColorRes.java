package app.res;

import com.inte.rbudd.ylan.R;

/**
 * defaultAudioIcon is also the picker parameter's default audio icon colour: the grid tints the
 * icon only for another colour.
 */
public final class ColorRes {
	/**
	 * Changing this colour resource also changes which colour the grid treats as untinted.
	 */
	public static final int defaultAudioIcon = R.color.picker_audio_icon_default;

	public static final int dialogText = R.color.permission_dialog_text;

	public static final int dialogBackground = R.color.permission_dialog_background;

	public static final int highlight = R.color.permission_highlight;
}
