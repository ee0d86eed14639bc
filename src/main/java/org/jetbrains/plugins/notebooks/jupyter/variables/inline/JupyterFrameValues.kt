/*
 * Keeps a synchronized map from variable name to debugger value for one frame: update fills it
 * from a children list, and getValue reads it. Values with no type, or whose type matches
 * IGNORED_TYPES exactly or contains an IGNORED_TYPES_CONTAIN entry, are dropped.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import com.jetbrains.python.debugger.PyDebugValue

class JupyterFrameValues(val scopeOwner: ScopeOwner?) {
  private val data = mutableMapOf<String, PyDebugValue>()

  @Synchronized
  fun update(frameVars: XValueChildrenList) {
    (0 until frameVars.size()).forEach {
      val name = frameVars.getName(it)
      val value = frameVars.getValue(it)
      if (value is PyDebugValue && !isIgnoredType(value)) {
        // A later entry with the same name replaces an earlier one, and a null name throws here.
        data[name!!] = value
      }
    }
  }

  private fun isIgnoredType(value: PyDebugValue): Boolean {
    val type = value.type ?: return true
    return if (IGNORED_TYPES.contains(type)) true else IGNORED_TYPES_CONTAIN.any { type.contains(it) }
  }

  @Synchronized
  fun getValue(name: String): PyDebugValue? = data[name]
}
