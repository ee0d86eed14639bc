/*
 * Resolves localized strings from the messages.IdeaAsyncProfilerBundle resource bundle. The
 * object's message method and the top-level function both end in the same getMessage lookup.
 */
package com.intellij.profiler.ultimate.async

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey
import kotlin.jvm.JvmStatic

internal object IdeaAsyncProfilerBundle : DynamicBundle("messages.IdeaAsyncProfilerBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.IdeaAsyncProfilerBundle") key: String, vararg params: Any): @Nls String {
    return getMessage(key, *params)
  }
}

/**
 * Lets Kotlin callers skip the object prefix; params are passed through to fill the message's
 * parameters.
 */
internal fun ideaAsyncProfilerMessage(@PropertyKey(resourceBundle = "messages.IdeaAsyncProfilerBundle") key: String, vararg params: Any): @Nls String =
  IdeaAsyncProfilerBundle.message(key, *params)
