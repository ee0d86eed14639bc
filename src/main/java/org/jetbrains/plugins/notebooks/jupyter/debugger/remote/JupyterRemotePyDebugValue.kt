/*
 * Wraps a DAP variable as a Python debugger value, trimming single quotes so 'x' shows as x.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.Variable

class JupyterRemotePyDebugValue(
  variable: Variable,
  val parentReference: Int,
  frameAccessor: PyFrameAccessor
) : PyDebugValue(
  variable.name,
  variable.type,
  null,
  variable.value.trim { it == '\'' },
  variable.variablesReference > 0,
  null,
  false,
  false,
  false,
  null,
  frameAccessor
) {
  // Kept for fetching children; above zero marks the value expandable.
  internal val variableReference = variable.variablesReference
}
