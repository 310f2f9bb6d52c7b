/*
 * Four buttons each record a pending action and request an interstitial ad; when the base class
 * invokes onAdClosed, handlePendingAction is posted to the feed container and runs that action
 * once. Three actions open backup or album ad screens. The fourth opens a dialog that clears the
 * album password stored under "AlbumPrivate_Password" in the "AlbumPrivate" preference store, but
 * only after the user retypes it. An empty stored value means no password is set, both before
 * showing the dialog and after clearing.
 */
package liu.jhl.wtiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.inte.rbudd.ylan.R;

import app.album.prefs.PreferenceStore;

import liu.jhl.wtiu.activity.AlbumAdActivity;
import liu.jhl.wtiu.activity.FileBackupActivity;
import liu.jhl.wtiu.activity.VideoBackupActivity;
import liu.jhl.wtiu.ad.AdFragment;

public class SettingFragment extends AdFragment {

    private static final int ACTION_NONE = -1;
    private static final int ACTION_VIDEO_BACKUP = 1;
    private static final int ACTION_FILE_BACKUP = 2;
    private static final int ACTION_CLEAR_PASSWORD = 3;
    private static final int ACTION_ALBUM_AD = 4;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    /**
     * Holds one ACTION_ code between a button click and the next ad close; a second click before
     * then overwrites the first.
     */
    private int pendingAction = ACTION_NONE;
    /**
     * Created in initViews, so it is non-null by the time any click can set a pending action.
     */
    private PreferenceStore prefs;

    private void handlePendingAction() {
        if (pendingAction == ACTION_NONE) {
            return;
        }
        switch (pendingAction) {
            case ACTION_VIDEO_BACKUP:
                Intent videoIntent = new Intent(context, VideoBackupActivity.class);
                startActivity(videoIntent);
                break;
            case ACTION_FILE_BACKUP:
                Intent fileIntent = new Intent(context, FileBackupActivity.class);
                startActivity(fileIntent);
                break;
            case ACTION_CLEAR_PASSWORD:
                showPasswordCheck();
                break;
            case ACTION_ALBUM_AD:
                Intent adIntent = new Intent(context, AlbumAdActivity.class);
                startActivity(adIntent);
                break;
        }
        // Reset after every dispatch, so the same ad close never runs an action twice.
        pendingAction = ACTION_NONE;
    }

    private void showPasswordCheck() {
        // Read when the dialog opens, and the same value is passed to verifyPassword; a stored
        // empty string stops here with a toast and no dialog.
        String savedPassword = prefs.getString("AlbumPrivate_Password", "");
        if (savedPassword.isEmpty()) {
            Toast.makeText(context, "未设置密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.album_dialog_private_check_password);
        EditText passwordEdit = dialog.findViewById(R.id.et_check_password);
        dialog.findViewById(R.id.qtv_check_password_sure)
                .setOnClickListener(v -> verifyPassword(passwordEdit, savedPassword, dialog, v));
        dialog.findViewById(R.id.qtv_check_password_cancel)
                .setOnClickListener(v -> dialog.dismiss());
        // The update control in the shared password layout is hidden, so this dialog only checks
        // and clears.
        dialog.findViewById(R.id.qtv_check_password_update).setVisibility(View.GONE);
        dialog.show();
    }

    private void verifyPassword(EditText passwordEdit, String savedPassword, Dialog dialog, View v) {
        String input = passwordEdit.getText().toString();
        // Raw empty input is rejected first; input of only spaces passes this check but trims to
        // empty and then fails the comparison.
        if (input.isEmpty()) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the input is trimmed; for example, a saved "1234" matches typed " 1234 ", while a
        // saved password that itself has spaces can never match.
        if (input.trim().equals(savedPassword)) {
            // Writing an empty string, not removing the key, is what makes showPasswordCheck treat
            // the password as unset next time.
            prefs.putString("AlbumPrivate_Password", "");
            Toast.makeText(context, "密码已清除", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        Toast.makeText(context, "密码不正确", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() {
        // Built before any click can set a pending action, so showPasswordCheck can rely on it.
        prefs = new PreferenceStore(context, "AlbumPrivate");
        showFeedAd(flFeed);
    }

    @Override
    protected void onAdClosed() {
        flFeed.post(this::handlePendingAction);
    }

    @OnClick({R.id.iv_setting_btn1, R.id.iv_setting_btn2, R.id.iv_setting_btn3, R.id.iv_setting_center})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting_btn1:
                pendingAction = ACTION_VIDEO_BACKUP;
                break;
            case R.id.iv_setting_btn2:
                pendingAction = ACTION_FILE_BACKUP;
                break;
            case R.id.iv_setting_btn3:
                pendingAction = ACTION_CLEAR_PASSWORD;
                break;
            case R.id.iv_setting_center:
                pendingAction = ACTION_ALBUM_AD;
                break;
            default:
                // Unknown ids return without showing an ad or changing the pending action.
                return;
        }
        showInterstitialAd();
    }
}
