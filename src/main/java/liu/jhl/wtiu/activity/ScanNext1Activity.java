/*
 * Lets the user crop, rotate and export an image that is passed in by path. initViews checks the
 * intent extras, shows a non-cancelable loading dialog and starts a worker thread with
 * BitmapLoadTask. Rotate and export also show the dialog, do their bitmap work on a new thread,
 * then post back to the UI thread, which dismisses it. The crop view found through findCachedView
 * holds the working bitmap shared by all three tasks, so a rotation changes what a later export
 * crops. Companion.launch supplies the "Type" and "Path" extras read here.
 */
package liu.jhl.wtiu.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.quexin.pickmedialib.MediaUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import liu.jhl.wtiu.App;
import liu.jhl.wtiu.ViewIds;
import liu.jhl.wtiu.ad.BaseActivity;
import liu.jhl.wtiu.base.BaseAppActivity;
import liu.jhl.wtiu.entity.RefreshScanDocEvent;
import liu.jhl.wtiu.util.FileSaver;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class ScanNext1Activity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    /**
     * Views found so far, keyed by id, so that findCachedView searches the view tree only once per
     * id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Value passed to the crop view on the next guide-line click and then flipped: the first click
     * passes true, the second false, and so on.
     */
    private boolean guideVisible = true;

    /**
     * These static accessors let the nested tasks and BitmapLoadTask reach the activity's context
     * and loading dialog.
     */
    public static final BaseAppActivity getActivityContext(ScanNext1Activity scanNext1Activity) {
        return scanNext1Activity.activity;
    }

    public static final void hideLoading(ScanNext1Activity scanNext1Activity) {
        scanNext1Activity.dismissLoadingDialog();
    }

    private static final void onTopBarBackClick(ScanNext1Activity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_next1;
    }

    @Override
    protected void initViews() {
        int topBarId = ViewIds.topbar;
        ((QMUITopBarLayout) findCachedView(topBarId)).addLeftBackImageButton().setOnClickListener(v -> onTopBarBackClick(ScanNext1Activity.this, v));
        String path = getIntent().getStringExtra("Path");
        // A missing or empty path closes the screen before any loading dialog or thread starts.
        if (path == null || path.length() == 0) {
            finish();
            return;
        }
        // Type defaults to 1. Only 1 selects the first title; any other value selects the second.
        int type = getIntent().getIntExtra("Type", 1);
        ((QMUITopBarLayout) findCachedView(topBarId)).setTitle(type == 1 ? "文档扫描" : "图片提取");
        showNonCancelableLoadingDialog("");
        // every thread option is at its default (start = true), so the task starts right away
        ThreadsKt.thread(true, false, null, null, -1, new BitmapLoadTask(path, ScanNext1Activity.this));
    }

    public View findCachedView(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(Integer.valueOf(viewId));
        // On a cache miss this falls back to findViewById. A null result is not cached, so that id
        // is searched again on every call.
        if (view == null) {
            View found = findViewById(viewId);
            if (found == null) {
                view = null;
            } else {
                cache.put(Integer.valueOf(viewId), found);
                view = found;
            }
        }
        return view;
    }

    public final void onScanNextBtnClick(View v) {
        Function0<Unit> task;
        Intrinsics.checkNotNullParameter(v, "v");
        if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_guide_line_btn))) {
            ((CropImageView) findCachedView(ViewIds.scan_next_img)).setShowGuideLine(this.guideVisible);
            this.guideVisible = !guideVisible;
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_rotate_btn))) {
            showNonCancelableLoadingDialog("");
            // Each click starts a new thread. The dialog shown just before is dismissed only by
            // that task's UI-thread callback.
            task = new RotateTask();
            ThreadsKt.thread(true, false, null, null, -1, task);
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_export_btn))) {
            showNonCancelableLoadingDialog("");
            task = new ExportTask();
            ThreadsKt.thread(true, false, null, null, -1, task);
        }
    }

    private final class RotateTask extends Lambda<Unit> implements Function0<Unit> {
        RotateTask() {
            super(0);
        }

        private void showRotated(Bitmap bitmap) {
            ScanNext1Activity.hideLoading(ScanNext1Activity.this);
            ((CropImageView) findCachedView(ViewIds.scan_next_img)).setImageToCrop(bitmap);
        }

        public final void rotate() {
            Matrix matrix = new Matrix();
            // Each click rotates the current bitmap by 90 degrees. createBitmap with this matrix
            // swaps width and height, so 800×600 becomes 600×800, and the filter flag smooths the
            // resampled pixels.
            matrix.setRotate(90.0F);
            Bitmap bitmap = ((CropImageView) findCachedView(ViewIds.scan_next_img)).getBitmap();
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The rotated copy replaces the image in the crop view on the UI thread, after the
            // dialog is dismissed.
            runOnUiThread(() -> showRotated(rotated));
        }

        @Override
        public Unit invoke() {
            rotate();
            return Unit.INSTANCE;
        }
    }

    private final class ExportTask extends Lambda<Unit> implements Function0<Unit> {
        ExportTask() {
            super(0);
        }

        private void showExportSuccess(String savePath) {
            ScanNext1Activity.hideLoading(ScanNext1Activity.this);
            Toast toast = Toast.makeText(ScanNext1Activity.this, "导出成功！请去往系统相册查看！", Toast.LENGTH_SHORT);
            toast.show();
            Intrinsics.checkNotNullExpressionValue(toast, "Toast\n        .makeText(\u2026         show()\n        }");
            // The saved file is posted in a RefreshScanDocEvent before the screen closes.
            EventBus.getDefault().post(new RefreshScanDocEvent(new File(savePath)));
            finish();
        }

        public final void export() {
            // Only the cropped region is saved, not the whole bitmap, and it goes into the app's
            // save directory. The returned path is then passed to MediaUtils.scanFile before the
            // result is reported back.
            String savePath = FileSaver.saveBitmap(ScanNext1Activity.this,
                    ((CropImageView) findCachedView(ViewIds.scan_next_img)).crop(), App.getInstance().getSaveDir());
            MediaUtils.scanFile(ScanNext1Activity.getActivityContext(ScanNext1Activity.this), savePath);
            runOnUiThread(() -> showExportSuccess(savePath));
        }

        @Override
        public Unit invoke() {
            export();
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void launch(Context context, int type, String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            // A null context makes launch do nothing. The two extras use the same keys that
            // initViews reads.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ScanNext1Activity.class,
                        new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("Path", path)});
            }
        }
    }
}
