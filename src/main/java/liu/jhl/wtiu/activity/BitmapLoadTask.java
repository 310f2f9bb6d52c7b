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

/**
 * Decodes an image file on a worker thread and hands the bitmap to the crop view on the UI thread.
 */
final class BitmapLoadTask extends Lambda<Unit> implements Function0<Unit> {
    final String path;
    final ScanNext1Activity activity;

    BitmapLoadTask(String str, ScanNext1Activity scanNext1Activity) {
        super(0);
        this.path = str;
        this.activity = scanNext1Activity;
    }

    /**
     * The image is set before the dialog is hidden, so the user never sees the empty crop view.
     */
    private static final void showBitmap(ScanNext1Activity scanNext1Activity, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(scanNext1Activity, "this$0");
        if (bitmap == null) {
            // An unreadable file is reported and the dialog closed; the crop view stays empty.
            ScanNext1Activity.hideLoading(scanNext1Activity);
            Toast.makeText(scanNext1Activity, "文件错误", Toast.LENGTH_SHORT).show();
            return;
        }
        ((CropImageView) scanNext1Activity.findCachedView(ViewIds.scan_next_img)).setImageToCrop(bitmap);
        ScanNext1Activity.hideLoading(scanNext1Activity);
    }

    public final void decodeAndShow() {
        // Decoding runs off the UI thread because large photos can take a while; an unreadable
        // file yields null.
        Bitmap decodeFile = BitmapFactory.decodeFile(this.path);
        ScanNext1Activity scanNext1Activity = this.activity;
        scanNext1Activity.runOnUiThread(() -> showBitmap(scanNext1Activity, decodeFile));
    }

    @Override
    public Unit invoke() {
        decodeAndShow();
        return Unit.INSTANCE;
    }
}
