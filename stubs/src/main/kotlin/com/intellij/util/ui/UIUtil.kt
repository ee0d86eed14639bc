// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

/** Facts about the look and feel: the stand-in has the light default theme of Linux. */
object UIUtil {
  /** Runs on the UI thread: in place there, else waiting for it. */
  @JvmStatic
  fun <T> invokeAndWaitIfNeeded(computable: com.intellij.openapi.util.Computable<T>): T =
    com.intellij.openapi.application.invokeAndWaitIfNeeded { computable.compute() }

  @JvmStatic
  fun isUnderDefaultMacTheme(): Boolean = false

  @JvmStatic
  fun isUnderDarcula(): Boolean = false

  @JvmStatic
  fun getErrorForeground(): java.awt.Color = java.awt.Color(0xC7, 0x22, 0x2D)

  @JvmStatic
  fun getLabelInfoForeground(): java.awt.Color = java.awt.Color.GRAY

  @JvmStatic
  fun getContextHelpForeground(): java.awt.Color = java.awt.Color.GRAY

  @JvmStatic
  fun <T> getParentOfType(cls: Class<out T>, component: java.awt.Component?): T? {
    var current = component
    while (current != null && !cls.isInstance(current)) current = current.parent
    @Suppress("UNCHECKED_CAST")
    return current as T?
  }
}
