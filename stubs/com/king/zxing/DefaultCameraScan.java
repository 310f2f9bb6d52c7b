/*
 * Stand-in for ZXingLite (com.github.jenly1314:zxing-lite, built on CameraX, which is not served):
 * the scanner. The camera is a device, so a picture is handed to analyze(Bitmap) in place of a
 * camera frame; it is decoded with zxing core and the Result goes to the screen's callback as the
 * library would deliver it.
 */
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;

public class DefaultCameraScan extends CameraScan {

    private final FragmentActivity activity;
    private final PreviewView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultCallback callback;
    private volatile boolean analyzing;

    public DefaultCameraScan(FragmentActivity activity, PreviewView previewView) {
        this.activity = activity;
        this.previewView = previewView;
    }

    @Override
    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void startCamera() {
        // This only turns decoding on; ZXingLite binds a CameraX camera to the preview view here,
        // while this stub opens no camera.
        analyzing = true;
    }

    @Override
    public void release() {
        analyzing = false;
    }

    /**
     * Decodes one frame. Returns whether it held a code; the callback runs on the main thread.
     * Frames handed in before startCamera() are ignored.
     */
    public boolean analyze(Bitmap frame) {
        if (!analyzing || frame == null) {
            return false;
        }
        final Result result = CodeUtils.parseCodeResult(frame);
        mainHandler.post(() -> deliver(result));
        return result != null;
    }

    private void deliver(Result result) {
        if (!analyzing || activity.isFinishing()) {
            return;
        }
        if (result == null) {
            if (callback != null) {
                callback.onScanResultFailure();
            }
            return;
        }
        if (callback != null && callback.onScanResultCallback(result)) {
            return;
        }
        analyzing = false;
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, result.getText());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
