/*
 * Stand-in for TensorFlow Lite (org.tensorflow:tensorflow-lite, native code only): the delegate
 * type that the interpreter's options list.
 */
package org.tensorflow.lite;

public interface Delegate {

    /** Handle of the native delegate. */
    long getNativeHandle();
}
