/*
 * Stand-in for TensorFlow Lite's runtime (org.tensorflow:tensorflow-lite, which ships Android's
 * native code only): the wrapper around the native interpreter that org.tensorflow.lite.Interpreter
 * owns. There is no native runtime here, so run() reports that.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

final class NativeInterpreterWrapper implements AutoCloseable {

    private final ByteBuffer modelBuffer;

    NativeInterpreterWrapper(ByteBuffer modelBuffer, Interpreter.Options options) {
        this.modelBuffer = modelBuffer;
    }

    /**
     * Always throws in this stub, where TensorFlow Lite runs the model.
     */
    void run(Object[] inputs, Map<Integer, Object> outputs) {
        throw new IllegalStateException("No native TensorFlow Lite runtime is present to run the model ("
                + (modelBuffer == null ? 0 : modelBuffer.capacity()) + " bytes)");
    }

    @Override
    public void close() {
    }
}
