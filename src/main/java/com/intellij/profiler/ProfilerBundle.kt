/*
 * Localized messages for the profiler, loaded from the messages.ProfilerBundle resource bundle.
 */
package com.intellij.profiler

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.ProfilerBundle"

internal object ProfilerBundle : DynamicBundle(BUNDLE)

/**
 * Formats the message for key with params; PropertyKey lets the IDE check the key against the
 * bundle.
 */
fun profilerMessage(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String = ProfilerBundle.getMessage(key, *params)
