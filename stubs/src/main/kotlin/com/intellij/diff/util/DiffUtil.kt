// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.util

/** Diff helpers. */
object DiffUtil {
  /** The status line of a viewer. */
  @JvmStatic
  fun getStatusText(totalCount: Int, excludedCount: Int, isContentsEqual: Boolean): String = when {
    totalCount == 0 && isContentsEqual -> "Contents are identical"
    totalCount == 0 -> "No differences"
    else -> "$totalCount difference" + (if (totalCount == 1) "" else "s") + (if (excludedCount > 0) " ($excludedCount excluded)" else "")
  }
}
