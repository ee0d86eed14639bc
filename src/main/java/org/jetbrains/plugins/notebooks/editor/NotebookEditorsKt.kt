/*
 * Wires the notebook features into a newly created editor, and editors without a notebook are left
 * untouched. Some steps depend on earlier ones. The cell lines provider must exist before the
 * inlay manager listeners read NotebookCellLines, and the inlay manager must be installed before
 * it is fetched. Extension callbacks run after the editor has been set to command mode, and the
 * initialization flag is installed last.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebookOrNull
import org.jetbrains.plugins.notebooks.editor.ui.NotebookCellMarkerDecorator
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterEditorInitializationFlag
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineService
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesProvider
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider
import org.jetbrains.plugins.notebooks.visualization.outputs.impl.ResizeHandlebarUpdater

fun onNotebookFileEditorCreated(editor: EditorImpl) {
  // The notebook found here is needed again for its file when the inline service is installed.
  val notebookFile = editor.getNotebookOrNull() ?: return
  JupyterWebOutputApi.installWebOutputApi(editor)

  NotebookCellLinesProvider.install(editor)

  JupyterIntervalPointerChangeListener.install(editor)
  NotebookEditorAppearanceProvider.install(editor)

  NotebookCellInlayManager.install(editor)
  JupyterNotebookGutterManager.install(editor)

  // The !! depends on the install two steps earlier and throws if no manager was registered.
  addJupyterListeners(NotebookCellInlayManager.get(editor)!!)

  // The returned manager is discarded, so this call is kept only for what get does on access.
  NotebookMarkdownEditorManager.get(editor)
  installNotebookModeManagement(editor)

  NotebookCellMarkerDecorator.attach(editor)
  installNotebookMouseManager(editor)

  installNotebookContextMenuMouseManager(editor)
  setMode(NotebookEditorMode.COMMAND)

  // Extensions receive an editor that already has every component above installed and is in
  // command mode.
  NotebookEditorCreatedCallback.call(editor)

  ResizeHandlebarUpdater.ensureInstalled()
  JupyterInlineService.install(editor, notebookFile.file)

  // Installed after every other step, so the flag is set only when the whole setup has run.
  JupyterEditorInitializationFlag.install(editor)
}
