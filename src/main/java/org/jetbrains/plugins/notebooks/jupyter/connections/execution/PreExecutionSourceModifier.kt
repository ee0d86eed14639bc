/*
 * Runs each registered extension over a cell's source before execution, passing the result of one
 * to the next. An extension that returns null leaves the text it was given unchanged. The caller
 * always gets a string: with no extensions, that string is the original source.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

/** Lets extensions amend the cell source before the cell is executed. */
interface PreExecutionSourceModifier {
  /** Returns null to leave the source unchanged. */
  fun amendSource(project: Project, sessionId: JupyterNotebookSessionId, kernelSpec: JupyterKernelSpec, source: String): String?

  companion object {
    val EP_NAME = ExtensionPointName.create<PreExecutionSourceModifier>(
      "org.jetbrains.plugins.notebooks.jupyter.connections.execution.preExecutionSourceModifier"
    )

    fun amendSource(project: Project, sessionId: JupyterNotebookSessionId, kernelSpec: JupyterKernelSpec, source: String): String {
      // The fold chains the modifiers, so with modifiers A and B, B receives A's output, or the
      // original source if A returned null.
      return EP_NAME.extensionList.fold(source) { acc, modifier -> modifier.amendSource(project, sessionId, kernelSpec, acc) ?: acc }
    }
  }
}
