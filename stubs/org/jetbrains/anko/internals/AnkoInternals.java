/*
 * Stand-in for Anko (org.jetbrains.anko:anko-commons, not served): AnkoInternals, which the inline
 * startActivity<T>() expands to. It hands on to the tree's org.jetbrains.anko.b.a, Anko's intent
 * helper kept under its shrunk name.
 */
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

public final class AnkoInternals {

    public static final AnkoInternals INSTANCE = new AnkoInternals();

    private AnkoInternals() {
    }

    /** An explicit Intent for clazz with params as extras. */
    public static <T> Intent createIntent(Context ctx, Class<? extends T> clazz, Pair<String, ?>[] params) {
        return org.jetbrains.anko.b.a.a(ctx, clazz, params);
    }

    /** Starts activity with params as extras. */
    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        org.jetbrains.anko.b.a.c(ctx, activity, params);
    }
}
