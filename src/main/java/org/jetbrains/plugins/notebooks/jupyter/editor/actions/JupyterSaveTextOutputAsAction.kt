/*
 * Saves the text of the output editor component under the context to a user-chosen file, with
 * output.txt suggested as the name, through writeOutput.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

class JupyterSaveTextOutputAsAction : DumbAwareAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val file = e.getData(PlatformDataKeys.VIRTUAL_FILE)
    // Visibility depends only on the file type, so the action can still do nothing when the
    // context component is not an editor component.
    e.presentation.isEnabledAndVisible = file?.fileType == JupyterFileType
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The whole document text of that editor is encoded as UTF-8 bytes.
    val outputString = (e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT) as? EditorComponentImpl)
      ?.editor?.document?.text?.encodeToByteArray() ?: return
    writeOutput(e, outputString, defaultFileName = "output.txt")
  }
}
