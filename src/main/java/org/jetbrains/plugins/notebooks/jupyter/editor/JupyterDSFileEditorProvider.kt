/*
 * Creates the jupyter file editor for a backed notebook file by wrapping a platform text editor
 * for its file and applying notebook editor customizations. If customization throws, the
 * half-built editor is disposed before the error propagates.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.editor.ui.customizeNotebookTextEditor

internal class JupyterDSFileEditorProvider : JupyterFileEditorProvider() {
  override fun createJupyterFileEditor(project: Project, file: BackedNotebookVirtualFile): JupyterFileEditor {
    val textEditor = TextEditorProvider.getInstance().createEditor(project, file.file) as TextEditor
    val jupyterFileEditor = JupyterFileEditor.createJupyterFileEditor(project, textEditor)
    try {
      customizeNotebookTextEditor(jupyterFileEditor as TextEditor)
    }
    catch (e: Throwable) {
      // A failure during disposal is attached as suppressed, so the customization exception
      // remains the one thrown.
      runCatching { Disposer.dispose(jupyterFileEditor) }.onFailure { e.addSuppressed(it) }
      throw e
    }
    return jupyterFileEditor
  }
}
