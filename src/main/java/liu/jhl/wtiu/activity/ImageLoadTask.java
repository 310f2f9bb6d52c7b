/*
 * Reads a picture file on a worker thread, turns its bytes into a string with TextCodec and, from
 * the UI thread, hands that string to ImageClassifier. RecognitionActivity passes the task to
 * Kotlin's thread(), which calls invoke. Each outcome reports back through RecognitionActivity's
 * static helpers, and each of them first dismisses the loading dialog.
 */
package liu.jhl.wtiu.activity;

import android.util.Log;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import liu.jhl.wtiu.ViewIds;
import liu.jhl.wtiu.util.TextCodec;
import liu.jhl.wtiu.transfer.ocr.ImageClassifier;
import liu.jhl.wtiu.transfer.ocr.OcrCallback;

/**
 * 读取图片内容，编码后提交识别
 */
final class ImageLoadTask extends Lambda<Unit> implements Function0<Unit> {
    /**
     * 图片路径
     */
    final String picturePath;
    final RecognitionActivity activity;

    ImageLoadTask(String picturePath, RecognitionActivity activity) {
        super(0);
        this.picturePath = picturePath;
        this.activity = activity;
    }


    private static final void showFileError(RecognitionActivity activity) {
        RecognitionActivity.dismissLoading(activity);
        RecognitionActivity.showTipOnTopBar(activity, (QMUITopBarLayout) activity.findViewCached(ViewIds.topBar), "文件错误");
    }

    /**
     * The file read and the encoding run on the worker thread; both outcomes go through
     * runOnUiThread because they touch views.
     */
    private final void encodeAndRecognize() {
        byte[] bytes = FileUtils.readBytes(picturePath);
        // A null read skips recognition entirely and shows only the file error tip.
        if (bytes == null) {
            final RecognitionActivity activity = this.activity;
            activity.runOnUiThread(() -> showFileError(activity));
            return;
        }
        String encoded = TextCodec.encode(bytes);
        final RecognitionActivity activity = this.activity;
        activity.runOnUiThread(() -> uploadAndRecognize(activity, encoded));
    }


    /**
     * On success the raw result string goes back to the activity for parsing; on error the
     * callback's message is shown on the top bar.
     */
    private static final void uploadAndRecognize(RecognitionActivity activity, String encoded) {
        ImageClassifier.classify(activity, encoded, new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                RecognitionActivity.dismissLoading(activity);
                Log.d("89757", Intrinsics.stringPlus("onSuccess: ", result));
                RecognitionActivity.onRecognitionSuccess(activity, result);
            }

            @Override
            public void onError(String msg) {
                RecognitionActivity.dismissLoading(activity);
                RecognitionActivity.showTipOnTopBar(activity, (QMUITopBarLayout) activity.findViewCached(ViewIds.topBar), msg);
            }
        });
    }

    /**
     * Called by the thread that RecognitionActivity starts; it returns Unit so the task satisfies
     * Function0.
     */
    @Override
    public Unit invoke() {
        encodeAndRecognize();
        return Unit.INSTANCE;
    }
}
