/*
 * Decodes an image file off the UI thread and hands the result to a ScanNext1Activity's crop view.
 * invoke runs on the worker thread that ScanNext1Activity.initViews starts and calls
 * decodeAndShow, which decodes the path and posts showBitmap to the UI thread. showBitmap closes
 * the loading dialog the activity opened before starting the task, whether or not decoding worked.
 */
package liu.jhl.wtiu.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import liu.jhl.wtiu.ViewIds;

import me.pqpo.smartcropperlib.view.CropImageView;

final class BitmapLoadTask extends Lambda<Unit> implements Function0<Unit> {
    final String path;
    final ScanNext1Activity activity;

    BitmapLoadTask(String path, ScanNext1Activity activity) {
        super(0);
        this.path = path;
        this.activity = activity;
    }

    private static final void showBitmap(ScanNext1Activity activity, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (bitmap == null) {
            // An unreadable file is reported and the dialog closed; the crop view stays empty.
            ScanNext1Activity.hideLoading(activity);
            Toast.makeText(activity, "文件错误", Toast.LENGTH_SHORT).show();
            return;
        }
        ((CropImageView) activity.findCachedView(ViewIds.scan_next_img)).setImageToCrop(bitmap);
        ScanNext1Activity.hideLoading(activity);
    }

    public final void decodeAndShow() {
        Bitmap bitmap = BitmapFactory.decodeFile(this.path);
        ScanNext1Activity activity = this.activity;
        // The decoded bitmap is captured and applied on the UI thread because the view must be
        // changed there; it is null when the file can't be decoded.
        activity.runOnUiThread(() -> showBitmap(activity, bitmap));
    }

    @Override
    public Unit invoke() {
        decodeAndShow();
        return Unit.INSTANCE;
    }
}
