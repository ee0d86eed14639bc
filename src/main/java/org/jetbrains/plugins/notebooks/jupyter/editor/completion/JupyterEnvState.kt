/*
 * Holds a Jupyter variables frame accessor together with the Python global-variables state, as one
 * immutable value with data-class equality.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.jetbrains.python.debugger.state.PythonGlobalVariables
import org.jetbrains.plugins.notebooks.jupyter.variables.JupyterVarsFrameAccessor

internal data class JupyterEnvState(
  val frameAccessor: JupyterVarsFrameAccessor,
  val pythonVariablesState: PythonGlobalVariables,
)
