/*
 * Extracts text from an image file and shows it in an editable field. initViews stores the path,
 * previews the image and calls startRecognition, which checks a usage count and then runs
 * RecognizeTask on a worker thread to read and encode the file. The encoded text goes to
 * OcrRecognizer on the UI thread, and its callback fills the field. The preview's visibility
 * doubles as the recognition state: success hides it, a re-run shows it again, and copy and export
 * refuse to act while it is visible. Export renders the text field to a bitmap on another thread
 * and saves it.
 */
package liu.jhl.wtiu.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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
import liu.jhl.wtiu.ad.AdConfig;
import liu.jhl.wtiu.ad.BaseActivity;
import liu.jhl.wtiu.base.BaseAppActivity;
import liu.jhl.wtiu.entity.RefreshScanDocEvent;
import liu.jhl.wtiu.util.FileBytes;
import liu.jhl.wtiu.util.FileSaver;
import app.album.prefs.PreferenceStore;
import liu.jhl.wtiu.util.TextCodec;
import liu.jhl.wtiu.transfer.ocr.OcrCallback;
import liu.jhl.wtiu.transfer.ocr.OcrRecognizer;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class ScanNext2Activity extends BaseActivity {
    /**
     * Image path taken from the "Path" extra. It is never null after initViews, because a missing
     * extra is replaced by an empty string.
     */
    private String imagePath;
    public static final Companion companion = new Companion(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * These static accessors let the inner tasks and the OCR callback reach the activity's private
     * state and helpers.
     */
    public static final BaseAppActivity getActivityContext(ScanNext2Activity scanNext2Activity) {
        return scanNext2Activity.activity;
    }

    public static final String getImagePath(ScanNext2Activity scanNext2Activity) {
        return scanNext2Activity.imagePath;
    }

    public static final void hideLoading(ScanNext2Activity scanNext2Activity) {
        scanNext2Activity.dismissLoadingDialog();
    }

    public static final void setButtonsEnabled(ScanNext2Activity scanNext2Activity, boolean enabled) {
        scanNext2Activity.setActionButtonsEnabled(enabled);
    }

    public static final void showTopTip(ScanNext2Activity scanNext2Activity, View view, String message) {
        scanNext2Activity.showErrorTip(view, message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_next2;
    }

    private static final void onTopBarBackClick(ScanNext2Activity scanNext2Activity, View view) {
        Intrinsics.checkNotNullParameter(scanNext2Activity, "this$0");
        scanNext2Activity.finish();
    }

    @Override
    protected void initViews() {
        String path = getIntent().getStringExtra("Path");
        if (path == null) {
            path = "";
        }
        this.imagePath = path;
        // An empty path, whether missing or given empty, closes the screen before any view setup
        // or recognition.
        if (path.length() == 0) {
            finish();
            return;
        }
        int topBarId = ViewIds.topbar;
        ((QMUITopBarLayout) findCachedView(topBarId)).setTitle("文字提取");
        ((QMUITopBarLayout) findCachedView(topBarId)).addLeftBackImageButton().setOnClickListener(v -> onTopBarBackClick(ScanNext2Activity.this, v));
        RequestManager requestManager = Glide.with(this);
        // Glide loads the image into the same view whose visibility later marks whether
        // recognition has succeeded.
        requestManager.load(this.imagePath).into((ImageView) findCachedView(ViewIds.scan_next_orc_fail_view));
        startRecognition();
    }

    public View findCachedView(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(Integer.valueOf(viewId));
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
        Intrinsics.checkNotNullParameter(v, "v");
        if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_re_orc_btn))) {
            ((EditText) findCachedView(ViewIds.scan_next_orc_edt)).setText("");
            ((ImageView) findCachedView(ViewIds.scan_next_orc_fail_view)).setVisibility(View.VISIBLE);
            // Clearing the field and showing the preview again first resets the recognition state,
            // so copy and export stay refused until this new run succeeds.
            startRecognition();
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_copy_btn))) {
            // This branch runs only after a successful recognition has hidden the image.
            if (((ImageView) findCachedView(ViewIds.scan_next_orc_fail_view)).getVisibility() != View.VISIBLE) {
                String text = ((EditText) findCachedView(ViewIds.scan_next_orc_edt)).getText().toString();
                // The field can be empty even after success, because an empty result only sets a
                // hint; in that case a tip is shown instead of copying.
                boolean isEmpty = true;
                if (text.length() != 0) {
                    isEmpty = false;
                }
                if (isEmpty) {
                    showInfoTip((QMUITopBarLayout) findCachedView(ViewIds.topbar), "无可复制内容");
                } else {
                    App.getInstance().copyToClipboard(text);
                }
            } else {
                showInfoTip((QMUITopBarLayout) findCachedView(ViewIds.topbar), "未识别完成，无法复制");
            }
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_export_btn))) {
            if (((ImageView) findCachedView(ViewIds.scan_next_orc_fail_view)).getVisibility() != View.VISIBLE) {
                showNonCancelableLoadingDialog("");
                // Export is allowed only once the preview is hidden. The dialog stays up until
                // ExportTask's UI-thread step dismisses it.
                ThreadsKt.thread(true, false, null, null, -1, new ExportTask());
            } else {
                showInfoTip((QMUITopBarLayout) findCachedView(ViewIds.topbar), "未识别完成，不可导出");
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void launch(Context context, String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            if (context != null) {
                // A null context makes launch do nothing. Only the "Path" extra is sent, matching
                // the key that initViews reads.
                AnkoInternals.internalStartActivity(context, ScanNext2Activity.class, new Pair[]{TuplesKt.to("Path", path)});
            }
        }
    }

    private final void startRecognition() {
        // The buttons are disabled first so that re-run, copy and export can't start while a
        // recognition is pending; the OCR callbacks re-enable them.
        setActionButtonsEnabled(false);
        showNonCancelableLoadingDialog("正在识别...");
        String maxTimes = AdConfig.getTimesLimit();
        PreferenceStore prefStore = new PreferenceStore(this.activity, "sp");
        // With no configured limit the cap is 20; otherwise the configured string is parsed as the
        // cap. The stored "times" count defaults to 1. For example, with a configured "5", a
        // stored 5 stops here and calls handleLimitReached instead of recognizing.
        if (TextUtils.isEmpty(maxTimes)) {
            if (prefStore.getInt("times", 1) >= 20) {
                prefStore.handleLimitReached();
                return;
            }
        } else {
            int usedTimes = prefStore.getInt("times", 1);
            if (usedTimes >= Integer.parseInt(maxTimes)) {
                prefStore.handleLimitReached();
                return;
            }
        }
        // every thread option is at its default (start = true), so the task starts right away
        ThreadsKt.thread(true, false, null, null, -1, new RecognizeTask());
    }

    private final class ExportTask extends Lambda<Unit> implements Function0<Unit> {
        ExportTask() {
            super(0);
        }

        /**
         * Runs on the UI thread after the save. In this order it dismisses the dialog, shows a
         * toast, posts the saved file in a RefreshScanDocEvent and closes the screen.
         */
        private void showExportSuccess(ScanNext2Activity scanNext2Activity, String savePath) {
            Intrinsics.checkNotNullParameter(scanNext2Activity, "this$0");
            ScanNext2Activity.hideLoading(scanNext2Activity);
            Toast toast = Toast.makeText(scanNext2Activity, "导出成功！请去往系统相册查看！", Toast.LENGTH_SHORT);
            toast.show();
            Intrinsics.checkNotNullExpressionValue(toast, "Toast\n        .makeText(\u2026         show()\n        }");
            EventBus.getDefault().post(new RefreshScanDocEvent(new File(savePath)));
            scanNext2Activity.finish();
        }

        public final void exportAndShow() {
            ScanNext2Activity scanNext2Activity = ScanNext2Activity.this;
            // The saved image is a rendering of the text field made by getViewBitmap, not the
            // source image, and it is stored in the app's save directory. The returned path then
            // goes to MediaUtils.scanFile.
            String savePath = FileSaver.saveBitmap(scanNext2Activity,
                    FileSaver.getViewBitmap((EditText) scanNext2Activity.findCachedView(ViewIds.scan_next_orc_edt)),
                    App.getInstance().getSaveDir());
            MediaUtils.scanFile(ScanNext2Activity.getActivityContext(ScanNext2Activity.this), savePath);
            ScanNext2Activity targetActivity = ScanNext2Activity.this;
            targetActivity.runOnUiThread(() -> showExportSuccess(targetActivity, savePath));
        }

        @Override
        public Unit invoke() {
            exportAndShow();
            return Unit.INSTANCE;
        }
    }

    private final class RecognizeTask extends Lambda<Unit> implements Function0<Unit> {
        RecognizeTask() {
            super(0);
        }

        private void showFileError(ScanNext2Activity scanNext2Activity) {
            Intrinsics.checkNotNullParameter(scanNext2Activity, "this$0");
            ScanNext2Activity.hideLoading(scanNext2Activity);
            // A file that can't be read ends with a tip in the top bar. The preview stays visible,
            // so copy and export remain refused.
            ScanNext2Activity.showTopTip(scanNext2Activity, (QMUITopBarLayout) scanNext2Activity.findCachedView(ViewIds.topbar), "文件错误");
        }

        private void showRecognizeResult(ScanNext2Activity scanNext2Activity, String encodedImage) {
            Intrinsics.checkNotNullParameter(scanNext2Activity, "this$0");
            // Each callback method dismisses the dialog and re-enables the buttons. Only onSuccess
            // hides the preview, and that is what unlocks copy and export.
            OcrRecognizer.recognizeText(scanNext2Activity, encodedImage, new OcrCallback() {
                @Override
                public void onError(String msg) {
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    ScanNext2Activity.hideLoading(scanNext2Activity);
                    // On error the recognizer's message is shown as it is. The preview stays
                    // visible, so a successful retry is needed before copy or export.
                    ScanNext2Activity.showTopTip(scanNext2Activity, (QMUITopBarLayout) scanNext2Activity.findCachedView(ViewIds.topbar), msg);
                    ScanNext2Activity.setButtonsEnabled(scanNext2Activity, true);
                }

                @Override
                public void onSuccess(String result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    ScanNext2Activity.hideLoading(scanNext2Activity);
                    ScanNext2Activity.setButtonsEnabled(scanNext2Activity, true);
                    ((ImageView) scanNext2Activity.findCachedView(ViewIds.scan_next_orc_fail_view)).setVisibility(View.GONE);
                    // An empty result leaves the field empty and shows a hint instead, so a later
                    // copy reports that there is nothing to copy.
                    if (result.length() == 0) {
                        ((EditText) scanNext2Activity.findCachedView(ViewIds.scan_next_orc_edt)).setHint("未检测到可提取文字");
                    } else {
                        ((EditText) scanNext2Activity.findCachedView(ViewIds.scan_next_orc_edt)).setText(result);
                    }
                }
            });
        }

        public final void recognizeAndShow() {
            String imagePath = ScanNext2Activity.getImagePath(ScanNext2Activity.this);
            // File reading and encoding run on the worker thread. Only the view updates and the
            // recognizer call are posted to the UI thread.
            byte[] bytes = FileBytes.readBytes(imagePath);
            // A null return from readBytes is treated as an unreadable file.
            if (bytes == null) {
                final ScanNext2Activity scanNext2Activity = ScanNext2Activity.this;
                scanNext2Activity.runOnUiThread(() -> showFileError(scanNext2Activity));
                return;
            }
            String encoded = TextCodec.encode(bytes);
            final ScanNext2Activity scanNext2Activity = ScanNext2Activity.this;
            scanNext2Activity.runOnUiThread(() -> showRecognizeResult(scanNext2Activity, encoded));
        }

        @Override
        public Unit invoke() {
            recognizeAndShow();
            return Unit.INSTANCE;
        }
    }

    private final void setActionButtonsEnabled(boolean enabled) {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_re_orc_btn)).setEnabled(enabled);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_copy_btn)).setEnabled(enabled);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.scan_next_export_btn)).setEnabled(enabled);
    }
}
