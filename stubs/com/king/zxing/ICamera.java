/*
 * Stand-in for ZXingLite (com.github.jenly1314:zxing-lite, built on CameraX, which is not served):
 * the camera side of a scanner.
 */
package com.king.zxing;

public interface ICamera {

    /** Starts the camera; from then on, frames are decoded. */
    void startCamera();

    /** Stops the camera for good; no frame is decoded after this. */
    void release();
}
