/*
 * Stand-in for Anko (org.jetbrains.anko:anko-commons, not served): Context.startActivity<T>(),
 * which starts activity T with the pairs as extras. Written in Kotlin because it is an inline
 * function with a reified type parameter, which Java cannot declare.
 */
@file:JvmName("IntentsKt")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
