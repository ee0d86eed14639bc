/*
 * Installs the context-menu listener on Jupyter editors only, with its lifetime bound to the
 * editor's disposable, and defines the right-button test that the listener uses.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.codeInsight.hints.presentation.MouseButton
import com.intellij.codeInsight.hints.presentation.getMouseButton
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import java.awt.event.MouseEvent

fun installNotebookContextMenuMouseManager(jupyterEditor: EditorImpl) {
  if (!jupyterEditor.isJupyter) return
  val manager = NotebookContextMenuMouseListener(jupyterEditor)
  jupyterEditor.addEditorMouseListener(manager, jupyterEditor.disposable)
}

fun hasContextMenuMouseButton(event: MouseEvent) = event.getMouseButton() == MouseButton.Right
