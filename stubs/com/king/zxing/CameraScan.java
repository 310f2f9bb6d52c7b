/*
 * Stand-in for ZXingLite (com.github.jenly1314:zxing-lite, built on CameraX, which is not served):
 * the scanner that a screen holds, with its result callback.
 */
package com.king.zxing;

import com.google.zxing.Result;

public abstract class CameraScan implements ICamera {

    /** Extra of the result intent that carries the scanned text. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    public abstract CameraScan setOnScanResultCallback(OnScanResultCallback callback);

    public interface OnScanResultCallback {

        /**
         * A code was read. Return true when the screen handles it itself (scanning goes on);
         * false lets the scanner set SCAN_RESULT as the activity's result and finish it.
         */
        boolean onScanResultCallback(Result result);

        /** A frame held no code. */
        default void onScanResultFailure() {
        }
    }
}
