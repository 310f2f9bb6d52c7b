/*
 * Stand-in for RxLife (com.github.liujingxing.rxlife, not served): converters that tie an
 * Observable to a LifecycleOwner, so that its events are dropped once the owner is destroyed.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    /** Delivers on the thread the upstream emits on. */
    public static <T> RxConverter<T> to(LifecycleOwner owner) {
        return new RxConverter<>(owner, false);
    }

    /** Delivers on the main thread. */
    public static <T> RxConverter<T> toMain(LifecycleOwner owner) {
        return new RxConverter<>(owner, true);
    }
}
