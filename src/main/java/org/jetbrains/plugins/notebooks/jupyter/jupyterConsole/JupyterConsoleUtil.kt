/*
 * Tells whether an editor or file belongs to a Jupyter console by reading the CONSOLE_KEY flag on
 * it, where an absent flag counts as false.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile

object JupyterConsoleUtil {
  /**
   * Checks both the document's file and the editor's own file; the editor must be an EditorImpl or
   * the cast throws.
   */
  fun isNotebookViewerMode(editor: Editor) : Boolean{
    val inDocument = FileDocumentManager.getInstance().getFile(editor.document)?.getUserData(JupyterConsoleService.CONSOLE_KEY) ?: false
    val inVirtualFile = (editor as EditorImpl).virtualFile?.getUserData(JupyterConsoleService.CONSOLE_KEY) ?: false
    return inDocument || inVirtualFile
  }
  fun isNotebookViewerMode(virtualFile: VirtualFile): Boolean = virtualFile.getUserData(JupyterConsoleService.CONSOLE_KEY) ?: false
}
