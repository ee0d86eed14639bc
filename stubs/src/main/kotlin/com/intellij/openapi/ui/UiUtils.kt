// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

/** Text helpers of the UI. */
object UiUtils {
  /** Keeps [value] on [component] under [key]. */
  @JvmStatic
  fun <T> putUserData(component: javax.swing.JComponent, key: com.intellij.openapi.util.Key<T>, value: T) = component.putClientProperty(key, value)

  /** [text] cut at the end with an ellipsis until [measure] gives at most [maxWidth]. */
  @JvmStatic
  fun shortenTextWithEllipsis(text: String, minFirstPartLength: Int, minLastPartLength: Int, startPart: Float, maxWidth: Int,
                              measure: (String) -> Int, useEllipsisSymbol: Boolean): String {
    if (measure(text) <= maxWidth) return text
    val ellipsis = if (useEllipsisSymbol) "\u2026" else "..."
    var end = text.length
    while (end > minFirstPartLength && measure(text.substring(0, end) + ellipsis) > maxWidth) end--
    return text.substring(0, end) + ellipsis
  }
}
