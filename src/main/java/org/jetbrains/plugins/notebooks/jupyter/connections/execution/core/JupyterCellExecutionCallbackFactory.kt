/*
 * An extension point where plugins can supply a callback for a cell execution task. Because create
 * returns a nullable value, callers must allow for a factory that gives nothing for a task.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask

interface JupyterCellExecutionCallbackFactory {
  fun create(task: JupyterExecutionTask): JupyterExecutionCallback?

  companion object {
    val EP_NAME: ExtensionPointName<JupyterCellExecutionCallbackFactory> = ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.jupyterCellExecutionCallbackFactory")
  }
}
