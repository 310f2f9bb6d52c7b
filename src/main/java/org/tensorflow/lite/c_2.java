package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns one NativeInterpreterWrapper. Field a is null once closed, and every run checks it first
 * through q().
 */
public final class c_2 implements AutoCloseable {
  NativeInterpreterWrapper a;

  public c_2(ByteBuffer byteBuffer, a options) {
    this.a = new NativeInterpreterWrapper(byteBuffer, options);
  }

  private void q() {
    if (this.a == null) {
      throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
    }
  }

  @Override
  public void close() {
    // Close can be called more than once. Later calls see null and do nothing.
    NativeInterpreterWrapper wrapper = this.a;
    if (wrapper != null) {
      wrapper.close();
      this.a = null;
    }

  }

  @Override
  protected void finalize() throws Throwable {
    // Closes the wrapper if it is collected without close(), then always runs the superclass
    // finalizer.
    try {
      this.close();
    } finally {
      super.finalize();
    }
  }

  /**
   * Single input and single output, with the output bound to output index 0.
   */
  public void t(Object input, Object output) {
    HashMap hashMap = new HashMap<Integer, Object>();
    hashMap.put(0, output);
    u(new Object[]{input}, hashMap);
  }

  public void u(Object[] inputs, Map<Integer, Object> outputs) {
    q();
    this.a.run(inputs, outputs);
  }

  public static class a {
    int a = -1;
    boolean b = false;
    boolean c = false;
    final List<Delegate> d = new ArrayList();
  }
}
