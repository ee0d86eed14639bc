/*
 * Installs the notebook cell lines provider on every editor whose creation this listener is told
 * about.
 */
package com.intellij.pycharm.ds.jupyter.scripting

import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesProvider

internal class PythonCellLinesProviderInstaller : EditorFactoryListener {
  override fun editorCreated(event: EditorFactoryEvent) {
    NotebookCellLinesProvider.install(event.editor)
  }
}
