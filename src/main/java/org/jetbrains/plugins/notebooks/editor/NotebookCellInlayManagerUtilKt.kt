/*
 * Connects an inlay manager to its editor's notebook model by registering the change and output
 * listeners on the notebook's listener sets.
 */
package org.jetbrains.plugins.notebooks.editor

import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager

fun addJupyterListeners(manager: NotebookCellInlayManager) {
  val editor = manager.editor
  val listeners = editor.notebook.notebook.listeners
  // Both listeners are tied to editor.disposable, so they are removed together with the editor.
  listeners.changeListeners.add(NotebookCellInlayManagerJupyterChangeListener(manager), editor.disposable)
  listeners.outputListeners.add(NotebookCellInlayManagerJupyterOutputListener(manager), editor.disposable)
}
