/*
 * Camera screen that takes a photo, or picks one from the gallery, and sends its path to a
 * follow-up screen chosen by the selected mode. Once storage and camera permissions are held,
 * setupCamera wires three mode tabs that set pickType, a Camera2Preview on the texture view with
 * tap to focus, the shutter and the gallery thumbnail. A saved photo (onPhotoSaved) and a picked
 * file (onMediaPicked) both end in onPathSelected, which stores pendingPath and shows an ad. When
 * onAdClosed fires, navigateToResult opens ScanNext2Activity for mode 2 or ScanNext1Activity with
 * the mode otherwise, then finishes. The thumbnail shows the newest media item.
 */
package liu.jhl.wtiu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.MediaPickerResult;
import com.quexin.pickmedialib.PickerMediaContract;
import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import app.permission.PermissionUtils;
import com.quexin.pickmedialib.MediaUtils;
import com.hjq.permissions.XXPermissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

import liu.jhl.wtiu.App;
import liu.jhl.wtiu.ViewIds;
import liu.jhl.wtiu.ad.BaseActivity;
import app.view.camera.Camera2Preview;
import app.view.camera.CameraFocusView;

@SuppressLint("all")
public final class ScanActivity2 extends BaseActivity implements Camera2Preview.CaptureListener {
    /**
     * Path waiting for the ad to close. onPathSelected sets it and navigation clears it, so a null
     * value makes navigateToResult do nothing.
     */
    private String pendingPath;

    /**
     * Selected mode. It starts at 1 and may be replaced by the Type extra. Any value other than 2
     * or 3 falls to the default case in setupCamera, which selects tab one and resets the mode to
     * 1; for example, Type 7 becomes 1.
     */
    private int pickType = 1;

    /**
     * Created only in setupCamera, so it stays null while permissions are missing; every use
     * checks it for null.
     */
    private Camera2Preview cameraController;

    private ActivityResultLauncher<PickerMediaParameter> resultLauncher;

    /**
     * Shared end point for both photo sources. The path is only stored here, because navigation
     * waits for onAdClosed.
     */
    private final void onPathSelected(String path) {
        pendingPath = path;
        showAd();
    }

    /**
     * Routes by mode: for pickType 2, ScanNext2Activity gets only the path; for 1, 3 or any other
     * value, ScanNext1Activity gets the mode and the path. For example, a photo taken on the third
     * tab opens ScanNext1Activity with 3.
     */
    private static final void navigateToResult(ScanActivity2 activity) {
        String pendingPath = activity.pendingPath;
        if (pendingPath == null)
            return;

        int pickType = activity.pickType;
        if (pickType == 2) {
            Context context = activity.context;
            ScanNext2Activity.companion.launch(context, pendingPath);
        } else {
            Context context = activity.context;
            ScanNext1Activity.companion.launch(context, pickType, pendingPath);
        }

        // The path is cleared after launching, so a later ad close cannot open the same result
        // again.
        activity.finish();
        activity.pendingPath = null;
        return;
    }

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_scan2);
    }

    @Override
    protected void initViews() {
        // Without the Type extra the current value of 1 is kept.
        pickType = getIntent().getIntExtra("Type", pickType);
        // Both permissions are needed. If either one is missing, the camera is not set up and the
        // empty view offers a combined request instead.
        if (XXPermissions.isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                && XXPermissions.isGranted(activity, "android.permission.CAMERA")) {
            setupCamera();
        } else {

            ((QMUIEmptyView) findViewCached(ViewIds.emptyView)).show(false, "该功能需要相机权限进行拍摄、扫描，存储权限来保存拍摄的照片", "", "点击申请权限", view -> onRequestPermissionClick(this, view));
        }

        // registerForActivityResult must run before the activity is started, so this stays in
        // initViews. openGallery uses the field set here without a null check.
        resultLauncher = registerForActivityResult(new PickerMediaContract(), result -> onMediaPicked(this, result));
        // Function object handed to MediaUtils.loadLatestMedia; it receives a MediaModel and loads
        // its path into the gallery thumbnail.
        final class PreviewLoader extends kotlin.jvm.internal.Lambda<Unit> implements Function1<MediaModel, Unit> {
            PreviewLoader() {
                super(1);
            }

            public final void loadPreview(MediaModel media) {
                // Skips loading when the media has no path or the thumbnail view is missing.
                if (media.getPath() != null && (QMUIRadiusImageView2) findViewCached(ViewIds.galleryThumb) != null) {
                    Glide.with(ScanActivity2.getAppContext(ScanActivity2.this)).load(media.getPath()).into((QMUIRadiusImageView2) ScanActivity2.this.findViewCached(ViewIds.galleryThumb));
                }
            }

            @Override
            public Unit invoke(MediaModel media) {
                loadPreview(media);
                return Unit.INSTANCE;
            }
        }
        // Runs whether or not permissions were granted, although the thumbnail's click listener is
        // only set in setupCamera.
        MediaUtils.loadLatestMedia(this.context, new PreviewLoader());
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * The post defers navigation to a later pass of the UI thread's queue instead of running it
     * inside the ad-closed callback.
     */
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((TextView) findViewCached(ViewIds.modeOne)).post(() -> navigateToResult(ScanActivity2.this));
    }

    /**
     * Requests storage and camera together; only the granted callback sets up the camera.
     */
    private static final void onRequestPermissionClick(ScanActivity2 activity, View it) {
        PermissionUtils.requestPermissions(activity.activity, App.getInstance().getString(R.string.permission_camera_storage), () -> onPermissionGranted(activity), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private static final void onPermissionGranted(ScanActivity2 activity) {
        activity.setupCamera();
    }

    /**
     * A cancelled pick changes nothing; otherwise only the first selected path is used.
     */
    private static final void onMediaPicked(ScanActivity2 activity, MediaPickerResult result) {
        if (result.isPicked()) {
            String firstPath = result.getFirstPath();
            activity.onPathSelected(firstPath);
        }
    }

    /**
     * Shows the preview, wires the tabs and selects the tab that matches pickType. It then creates
     * the Camera2Preview and wires focus, shutter and gallery, so it must only run once
     * permissions are held.
     */
    private final void setupCamera() {
        ((QMUIEmptyView) findViewCached(ViewIds.emptyView)).hide();
        ((TextureView) findViewCached(ViewIds.texture_view)).setVisibility(View.VISIBLE);
        ((TextView) findViewCached(ViewIds.modeOne)).setOnClickListener((View.OnClickListener) (view -> selectModeOne(ScanActivity2.this, Color.WHITE, Color.BLACK, view)));
        ((TextView) findViewCached(ViewIds.modeTwo)).setOnClickListener((View.OnClickListener) (view -> selectModeTwo(ScanActivity2.this, Color.BLACK, Color.WHITE, view)));
        ((TextView) findViewCached(ViewIds.modeThree)).setOnClickListener((View.OnClickListener) (view -> selectModeThree(ScanActivity2.this, Color.BLACK, Color.WHITE, view)));
        // callOnClick runs the tab's own listener, so the indicator, colors and pickType are set
        // the same way as for a user tap.
        switch (pickType) {
            case 1:
            default:
                ((TextView) findViewCached(ViewIds.modeOne)).callOnClick();
                break;
            case 2:
                ((TextView) findViewCached(ViewIds.modeTwo)).callOnClick();
                break;
            case 3:
                ((TextView) findViewCached(ViewIds.modeThree)).callOnClick();
                break;
        }

        ((QMUIRadiusImageView2) findViewCached(ViewIds.galleryThumb)).setOnClickListener((View.OnClickListener) (view -> openGallery(ScanActivity2.this, view)));
        ((QMUIAlphaImageButton) findViewCached(ViewIds.closeButton)).setOnClickListener((View.OnClickListener) (view -> onCloseClick(ScanActivity2.this, view)));
        TextureView texture_view = (TextureView) findViewCached(ViewIds.texture_view);
        cameraController = new Camera2Preview(this, texture_view);
        Camera2Preview controller = cameraController;
        if (controller != null) {
            // Makes this activity receive onPhotoSaved and onSaveFailed.
            controller.setListener(this);
        }

        ((CameraFocusView) findViewCached(ViewIds.focusView)).setOnTouchListener((android.view.View.OnTouchListener) (view, event) -> onPreviewTouch(ScanActivity2.this, view, event));
        ((QMUIAlphaImageButton) findViewCached(ViewIds.captureButton)).setOnClickListener((View.OnClickListener) (view -> takePicture(ScanActivity2.this, view)));
    }

    /**
     * selectModeOne takes (selected, unselected), while the other two take (unselected, selected),
     * so each tab passes white for itself and black for the rest.
     */
    private static final void selectModeOne(ScanActivity2 activity, int selectedColor, int unselectedColor, View it) {
        ((ImageView) activity.findViewCached(ViewIds.modeOneIndicator)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findViewCached(ViewIds.modeTwoIndicator)).setVisibility(View.INVISIBLE);
        ((ImageView) activity.findViewCached(ViewIds.modeThreeIndicator)).setVisibility(View.INVISIBLE);
        ((TextView) activity.findViewCached(ViewIds.modeOne)).setTextColor(selectedColor);
        ((TextView) activity.findViewCached(ViewIds.modeTwo)).setTextColor(unselectedColor);
        ((TextView) activity.findViewCached(ViewIds.modeThree)).setTextColor(unselectedColor);
        activity.pickType = 1;
        return;
    }

    private static final void selectModeTwo(ScanActivity2 activity, int unselectedColor, int selectedColor, View it) {
        ((ImageView) activity.findViewCached(ViewIds.modeOneIndicator)).setVisibility(View.INVISIBLE);
        ((ImageView) activity.findViewCached(ViewIds.modeTwoIndicator)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findViewCached(ViewIds.modeThreeIndicator)).setVisibility(View.INVISIBLE);
        ((TextView) activity.findViewCached(ViewIds.modeOne)).setTextColor(unselectedColor);
        ((TextView) activity.findViewCached(ViewIds.modeTwo)).setTextColor(selectedColor);
        ((TextView) activity.findViewCached(ViewIds.modeThree)).setTextColor(unselectedColor);
        activity.pickType = 2;
        return;
    }

    private static final void selectModeThree(ScanActivity2 activity, int unselectedColor, int selectedColor, View it) {
        ((ImageView) activity.findViewCached(ViewIds.modeOneIndicator)).setVisibility(View.INVISIBLE);
        ((ImageView) activity.findViewCached(ViewIds.modeTwoIndicator)).setVisibility(View.INVISIBLE);
        ((ImageView) activity.findViewCached(ViewIds.modeThreeIndicator)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewCached(ViewIds.modeOne)).setTextColor(unselectedColor);
        ((TextView) activity.findViewCached(ViewIds.modeTwo)).setTextColor(unselectedColor);
        ((TextView) activity.findViewCached(ViewIds.modeThree)).setTextColor(selectedColor);
        activity.pickType = 3;
        return;
    }

    /**
     * Opens the media picker; its result comes back in onMediaPicked.
     */
    private static final void openGallery(ScanActivity2 activity, View it) {
        ActivityResultLauncher<PickerMediaParameter> launcher = activity.resultLauncher;
        launcher.launch(new PickerMediaParameter());
    }

    private static final void onCloseClick(ScanActivity2 activity, View it) {
        activity.finish();
    }

    /**
     * Only ACTION_DOWN moves the focus marker and asks the camera to focus at that same point.
     * Returning true for every event consumes the whole touch gesture.
     */
    private static final boolean onPreviewTouch(final ScanActivity2 activity, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CameraFocusView focusView = (CameraFocusView) activity.findViewCached(ViewIds.focusView);
            float x = event.getX();
            float y = event.getY();
            focusView.showFocusAt(x, y);
            Camera2Preview camera = activity.cameraController;
            if (camera != null) {
                // Called by the camera once focusing has finished
                final class FocusCallback extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
                    FocusCallback() {
                        super(0);
                    }

                    /**
                     * Tells the focus view to end the marker that showFocusAt placed.
                     */
                    public final void resetFocus() {
                        ((CameraFocusView) activity.findViewCached(ViewIds.focusView)).finishFocus();
                    }

                    @Override
                    public Unit invoke() {
                        resetFocus();
                        return Unit.INSTANCE;
                    }
                }
                // The coordinates are the touch point in the focus view's own space, the same
                // values that placed the marker.
                camera.focusAtPoint(event.getX(), event.getY(), new FocusCallback());
            }
        }

        return true;
    }

    /**
     * Does nothing until setupCamera has created the preview; results come back through the
     * CaptureListener methods below.
     */
    private static final void takePicture(ScanActivity2 activity, View it) {
        Camera2Preview camera = activity.cameraController;
        if (camera != null) {
            camera.takePicture();
        }

    }

    /**
     * A failed capture leaves pendingPath unchanged and passes the shutter button as the tip's
     * view.
     */
    @Override
    public void onSaveFailed() {
        showErrorTip((QMUIAlphaImageButton) findViewCached(ViewIds.captureButton), "拍摄异常！");
    }

    /**
     * A saved photo follows the same ad-then-navigate route as a gallery pick.
     */
    @Override
    public void onPhotoSaved(String path) {
        onPathSelected(path);
    }

    /**
     * Per-id view cache: a hit returns the stored view, and a miss calls findViewById and keeps
     * only a non-null result.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view != null) {
            return view;
        } else {
            View found = findViewById(id);
            if (found == null) {
                return null;
            } else {
                cache.put(id, found);
                return found;
            }
        }
    }

    /**
     * Static accessor that lets PreviewLoader pass this activity's context to Glide.
     */
    public static final Context getAppContext(ScanActivity2 activity) {
        return activity.context;
    }

    public Map<Integer, View> viewCache;

    {
        viewCache = (new LinkedHashMap<>());
    }
}
