/*
 * Gathers the string ids that the permission dialogs and toasts read, one constant per text. A
 * text is changed in the string files, not here, and a renamed or removed id makes this class fail
 * to build.
 */
package app.res;

import com.inte.rbudd.ylan.R;

/**
 * Texts of the permission flow; the format arguments are noted where they are used.
 */
public final class StringRes {
	public static final int permissionSeparator = R.string.permission_separator;

	public static final int rationaleTitle = R.string.permission_rationale_title;

	public static final int rationaleConfirm = R.string.permission_rationale_confirm;

	public static final int rationaleCancel = R.string.permission_rationale_cancel;

	public static final int mediaLocationDenied = R.string.permission_media_location_denied;

	/**
	 * Background location and background sensors have their own denial texts and settings hints
	 * because PermissionNames gives them no display name.
	 */
	public static final int backgroundLocationDenied = R.string.permission_background_location_denied;

	public static final int backgroundSensorsDenied = R.string.permission_background_sensors_denied;

	/**
	 * This and the other Format entries are read as format strings, and their arguments are
	 * supplied where they are used. The plain entries beside them, such as permissionDenied, are
	 * read as they are.
	 */
	public static final int permissionDeniedFormat = R.string.permission_denied_format;

	public static final int permissionDenied = R.string.permission_denied;

	public static final int backgroundLocationSettingsHint = R.string.permission_background_location_settings_hint;

	public static final int backgroundSensorsSettingsHint = R.string.permission_background_sensors_settings_hint;

	public static final int permissionNamesDefault = R.string.permission_names_default;

	public static final int settingsMessageFormat = R.string.permission_settings_message_format;

	/**
	 * appName reuses the shared app_name entry rather than a permission_ one, so it follows the
	 * app's label.
	 */
	public static final int appName = R.string.app_name;

	public static final int settingsEntryFormat = R.string.permission_settings_entry_format;

	public static final int settingsMessage = R.string.permission_settings_message;

	public static final int settingsDialogTitle = R.string.permission_settings_dialog_title;

	public static final int backgroundOptionLabel = R.string.permission_background_option_label;

	public static final int rationaleFormat = R.string.permission_rationale_format;
}
