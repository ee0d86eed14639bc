/*
 * Gives the checker its localized messages from one resource bundle.
 */
package com.intellij.packageChecker

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/**
 * Both the bundle and the key checks of message() use this name.
 */
private const val BUNDLE = "messages.PackageCheckerBundle"

object PackageCheckerBundle : DynamicBundle(BUNDLE) {
  /**
   * Lets Java callers call message() as a static method.
   */
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
