/*
 * Pairs a text offset with a debugger value; pairs holding the identical value object compare as
 * equal, and other pairs are ordered by offset.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.jetbrains.python.debugger.PyDebugValue

data class OffsetValuePair(val offset: Int, val debugValue: PyDebugValue) : Comparable<OffsetValuePair> {
  override fun compareTo(other: OffsetValuePair): Int {
    return if (debugValue === other.debugValue) {
      0
    } else {
      offset.compareTo(other.offset)
    }
  }
}
