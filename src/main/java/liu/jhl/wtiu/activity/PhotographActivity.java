/*
 * Runs a scan screen that takes a photo from a live camera preview, or picks one from the media
 * picker, and passes the file path to RecognitionActivity before closing itself. The shared
 * `camera` field holds that state: it stays null until camera permission is held. It is created on
 * startup, after either permission request is granted, or on resume. Each action that needs the
 * camera checks it first. All views are looked up through `findCachedView`. `onDestroy` releases
 * the camera and then stops its background thread.
 */
package liu.jhl.wtiu.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.MediaPickerResult;
import app.permission.PermissionUtils;
import app.view.camera.CameraFocusView;

import com.hjq.permissions.XXPermissions;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import liu.jhl.wtiu.ViewIds;
import liu.jhl.wtiu.ad.AdActivity;
import app.view.camera.Camera2Preview;

@SuppressLint("all")
public final class PhotographActivity extends AdActivity implements Camera2Preview.CaptureListener {
    /**
     * Registered in initViews with onPhotoResult as its callback; openPicker checks for null
     * before launching it.
     */
    private ActivityResultLauncher<PickerMediaParameter> photoLauncher;

    /**
     * Null means camera permission has not led to a preview yet; click and touch handlers treat
     * null as "not authorised" and mostly show a fail tip instead.
     */
    private Camera2Preview camera;
    /**
     * Lazily filled by findCachedView, mapping a view id to the view found for it, so repeated
     * lookups skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baidu_photograph;
    }

    /**
     * Checked afresh on each call, so a grant made in system settings is seen on the next startup
     * or resume.
     */
    private final boolean hasCameraPermission() {
        return XXPermissions.isGranted(this.context, "android.permission.CAMERA");
    }

    /**
     * The checked button gets 16 bold text and an unchecked one 12 regular, so calling this on all
     * three buttons after each change enlarges the new choice and shrinks the old one back.
     */
    private final void updateRadioStyle(RadioButton radioButton) {
        if (radioButton.isChecked()) {
            radioButton.setTextSize(16.0F);
            radioButton.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            radioButton.setTextSize(12.0F);
            radioButton.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("扫描");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(v -> closeOnClick(this, v));
        ((RadioGroup) this.findCachedView(ViewIds.rg_type))
                .setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(this, group, checkedId));
        // A missing TYPE extra counts as 1, so rb_type2 is the default; 0 selects rb_type1 and 2
        // selects rb_type3, and any other value leaves the group as laid out. The checked-change
        // listener is attached just above, so this selection also runs onTypeChecked and styles
        // the buttons.
        switch (this.getIntent().getIntExtra("TYPE", 1)) {
            case 0:
                ((RadioButton) this.findCachedView(ViewIds.rb_type1)).setChecked(true);
                break;
            case 2:
                ((RadioButton) this.findCachedView(ViewIds.rb_type3)).setChecked(true);
                break;
            case 1:
                ((RadioButton) this.findCachedView(ViewIds.rb_type2)).setChecked(true);
                break;
            default:
                break;
        }
        this.showBannerAd((FrameLayout) this.findCachedView(ViewIds.ad_container),
                (FrameLayout) this.findCachedView(ViewIds.ad_container2));
        this.photoLauncher = this.registerForActivityResult(
                new PickerMediaContract(),
                this::onPhotoResult);
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_album)).setOnClickListener(v -> openPicker(this, v));

        // Bound whether or not permission is held; the handlers check for a null camera, so taps
        // before a grant do not reach a missing preview.
        bindClickListeners();
        // With permission already held, the preview and shutter are shown and the start prompt
        // hidden. A Camera2Preview is then built on the texture, with this activity as its
        // CaptureListener, so onPhotoSaved and onSaveFailed receive capture results.
        if (hasCameraPermission()) {
            View texture = (TextureView) this.findCachedView(ViewIds.texture_view);
            texture.setVisibility(View.VISIBLE);

            View photograph = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_photograph);
            photograph.setVisibility(View.VISIBLE);

            View start = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_start);
            start.setVisibility(View.GONE);

            View permission = (TextView) this.findCachedView(ViewIds.tv_permission);
            permission.setVisibility(View.GONE);

            TextureView textureView = (TextureView) this.findCachedView(ViewIds.texture_view);
            this.camera = new Camera2Preview(PhotographActivity.this, textureView);
            Camera2Preview preview = this.camera;
            if (preview != null) {
                preview.setListener(this);
            }
        } else {
            // Without permission only the start button and permission text show; the camera stays
            // null until a grant callback or onPageResume builds it.
            View start = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_start);
            start.setVisibility(View.VISIBLE);
            View permission = (TextView) this.findCachedView(ViewIds.tv_permission);
            permission.setVisibility(View.VISIBLE);
        }

        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_start))
                .setOnClickListener(this::requestCameraAndStart);
        ((TextView) this.findCachedView(ViewIds.tv_permission))
                .setOnClickListener(this::requestPermissionOnClick);
    }

    /**
     * A cancelled pick does nothing. Otherwise only the first picked item's path is passed on, and
     * the screen finishes so it is not returned to.
     */
    private final void onPhotoResult(MediaPickerResult result) {
        if (result.isPicked()) {
            RecognitionActivity.launcher.start(this, ((MediaModel) result.resultData().get(0)).getPath());
            this.finish();

        }

    }

    private static final void closeOnClick(PhotographActivity activity, View it) {
        activity.finish();
    }

    /**
     * Any of the three type buttons restyles all three; other ids are ignored.
     */
    private static final void onTypeChecked(PhotographActivity activity, RadioGroup group, int checkedId) {
        switch(checkedId) {
            case R.id.rb_type1:
            case R.id.rb_type2:
            case R.id.rb_type3:
                RadioButton radioButton = (RadioButton)activity.findCachedView(ViewIds.rb_type1);
                activity.updateRadioStyle(radioButton);
                radioButton = (RadioButton)activity.findCachedView(ViewIds.rb_type2);
                activity.updateRadioStyle(radioButton);
                radioButton = (RadioButton)activity.findCachedView(ViewIds.rb_type3);
                activity.updateRadioStyle(radioButton);
            default:
        }
    }

    /**
     * The picker opens only once a camera exists, i.e. after permission; the parameter is set up
     * with picture() before launch.
     */
    private static final void openPicker(PhotographActivity activity, View it) {
        if (activity.camera == null) {
            activity.showFailTip(it, "请先授权");
        } else  {
            ActivityResultLauncher<PickerMediaParameter> launcher = activity.photoLauncher;
            if (launcher != null) {
                PickerMediaParameter parameter = new PickerMediaParameter();
                parameter.picture();
                launcher.launch(parameter);
            }
        }
    }

    /**
     * After these assignments the switch button runs switchCameraOnClick and the shutter runs
     * onCaptureClick, and both silently ignore a null camera. The focus view's touches go to
     * onFocusTouch.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private final void bindClickListeners() {
        // The later listeners replace the earlier ones on the same buttons.
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_switch)).setOnClickListener(v -> onSwitchCameraClick(this, v));
        ((CameraFocusView) this.findCachedView(ViewIds.camera_focus_view)).setOnTouchListener((v, event) -> onFocusTouch(this, v, event));
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_photograph)).setOnClickListener(v -> onShootClick(this, v));
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_switch)).setOnClickListener(v -> switchCameraOnClick(this, v));
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_photograph)).setOnClickListener(v -> onCaptureClick(this, v));
    }

    /**
     * The capture result is not returned here; it arrives through the CaptureListener methods this
     * activity registered.
     */
    private static final void onShootClick(PhotographActivity activity, View v) {
        Camera2Preview capturer = activity.camera;
        if (capturer != null ) {
            capturer.takePicture();
        } else {
            activity.showFailTip(v, "请先授权");
        }
    }

    private static final void switchCameraOnClick(PhotographActivity activity, View v) {
        Camera2Preview capturer = activity.camera;
        if (capturer != null) {
            capturer.switchCamera();
        }

    }

    private static final void onCaptureClick(PhotographActivity activity, View v) {
        Camera2Preview capturer = activity.camera;
        if (capturer != null) {
            capturer.takePicture();
        }

    }

    private static final void onSwitchCameraClick(PhotographActivity activity, View v) {
        Camera2Preview capturer = activity.camera;
        if (capturer == null) {
            activity.showFailTip(v, "请先授权");
        } else if (capturer != null) {
            capturer.switchCamera();
        }

    }

    /**
     * Only ACTION_DOWN acts, and true is returned for every event so the focus view keeps getting
     * the rest of the gesture. focusAtRegion receives the view's size and the touch point so it
     * can place the point in the frame. For example, a tap at (540, 960) on a 1080×1920 view is
     * its centre. The FocusResetCallback lets the preview clear the focus marker afterwards.
     */
    private static final boolean onFocusTouch(PhotographActivity activity, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Camera2Preview capturer = activity.camera;
            if (capturer == null) {
                activity.showFailTip(v, "请先授权");
            } else {
                ((CameraFocusView)activity.findCachedView(ViewIds.camera_focus_view)).showFocusAt(event.getX(), event.getY());
                if (capturer != null ) {
                    capturer.focusAtRegion(((CameraFocusView)activity.findCachedView(ViewIds.camera_focus_view)).getWidth(),
                            ((CameraFocusView)activity.findCachedView(ViewIds.camera_focus_view)).getHeight(), event.getX(),
                            event.getY(), activity.new FocusResetCallback());
                }
            }
        }
        return true;
    }

    /**
     * Bound to the start button; on grant it runs showCameraPreview, which repeats the setup of
     * initViews' permitted branch.
     */
    private final void requestCameraAndStart(View v) {
        PermissionUtils.requestPermissions(this.activity, "拍照识别", () -> showCameraPreview(this), "android.permission.CAMERA");
    }

    /**
     * Reveals the preview and shutter, hides the prompt, and assigns a new Camera2Preview with
     * this activity as its listener, just as initViews does when permission is already held.
     */
    private static final void showCameraPreview(PhotographActivity activity) {
        ((TextureView) activity.findCachedView(ViewIds.texture_view)).setVisibility(View.VISIBLE);
        ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.qib_photograph)).setVisibility(View.VISIBLE);
        ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.qib_start)).setVisibility(View.GONE);
        ((TextView) activity.findCachedView(ViewIds.tv_permission)).setVisibility(View.GONE);
        TextureView textureView = (TextureView)activity.findCachedView(ViewIds.texture_view);
        activity.camera = new Camera2Preview(activity, textureView);
        Camera2Preview preview = activity.camera;
        if (preview != null ) {
            preview.setListener(activity);
        }

    }

    /**
     * Bound to the permission text; same request and label as requestCameraAndStart, with an
     * identical setup on grant.
     */
    private final void requestPermissionOnClick(View v) {
        PermissionUtils.requestPermissions(this.activity, "拍照识别", () -> showCameraPreviewAfterGrant(this), "android.permission.CAMERA");
    }

    private static final void showCameraPreviewAfterGrant(PhotographActivity activity) {
        ((TextureView) activity.findCachedView(ViewIds.texture_view)).setVisibility(View.VISIBLE);
        ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.qib_photograph)).setVisibility(View.VISIBLE);
        ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.qib_start)).setVisibility(View.GONE);
        ((TextView) activity.findCachedView(ViewIds.tv_permission)).setVisibility(View.GONE);

        TextureView textureView = (TextureView)activity.findCachedView(ViewIds.texture_view);
        activity.camera = new Camera2Preview(activity, textureView);
        Camera2Preview preview = activity.camera;
        if (preview != null) {
            preview.setListener(activity);
        }


    }

    /**
     * On return to the screen, builds the Camera2Preview once permission is held and none exists
     * yet (permission granted while the screen was away).
     */
    @Override
    protected void onPageResume() {
        super.onPageResume();
        // The null check keeps an existing preview, built at startup or after a grant, from being
        // replaced on every resume.
        if (hasCameraPermission() && this.camera == null) {
            ((TextureView)this.findCachedView(ViewIds.texture_view)).setVisibility(View.VISIBLE);
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_photograph)).setVisibility(View.VISIBLE);
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_start)).setVisibility(View.GONE);
            ((TextView)this.findCachedView(ViewIds.tv_permission)).setVisibility(View.GONE);
            TextureView textureView = (TextureView)this.findCachedView(ViewIds.texture_view);
            this.camera = new Camera2Preview(this, textureView);
            Camera2Preview preview = this.camera;
            if (preview != null) {
                preview.setListener(this);
            }
        }

    }

    @Override
    public void onSaveFailed() {
        // The failure tip is anchored to the top bar, since no button is involved in a failed
        // save.
        this.showFailTip((QMUITopBarLayout)this.findCachedView(ViewIds.topBar), "拍摄异常！");
    }

    @Override
    public void onPhotoSaved(String path) {
        RecognitionActivity.launcher.start(this, path);
        this.finish();
    }

    /**
     * Wraps the focus reset as a zero-argument Kotlin function, hence super(0), so the preview can
     * call it. As an inner class it can reach the activity's views; invoke ends the focus marker
     * and returns Unit.INSTANCE.
     */
    final class FocusResetCallback extends Lambda<Unit> implements Function0<Unit> {

        FocusResetCallback() {
            super(0);
        }

        public final void resetFocus() {
            ((CameraFocusView)PhotographActivity.this.findCachedView(ViewIds.camera_focus_view)).finishFocus();
        }

        @Override
        public Unit invoke() {
            resetFocus();
            return Unit.INSTANCE;
        }
    }

    /**
     * A cached view is returned directly. On a miss, findViewById is used, and only a non-null
     * result is stored, so a missing id is looked up again on the next call rather than cached as
     * null.
     */
    public View findCachedView(int i){
        View view = this.viewCache.get(i);
        if (view == null) {
            View found = this.findViewById(i);
            if (found == null) {
                return null;
            }

            view = found;
            viewCache.put(i, found);
        }

        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both steps are skipped when no preview was ever created, e.g. when permission was never
        // granted.
        Camera2Preview capturer = this.camera;
        if (capturer != null) {
            capturer.closeCamera();
        }
        Camera2Preview preview = this.camera;
        if (preview != null) {
            preview.stopBackgroundThread();
        }
    }
}
