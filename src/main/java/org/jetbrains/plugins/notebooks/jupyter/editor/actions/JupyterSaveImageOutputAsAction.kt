/*
 * Saves the image output from the action context to a file, decoding its base64 data and proposing
 * output.<format> as the file name.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.project.DumbAwareAction
import java.util.Base64
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.JupyterImageOutputComponentFactory

class JupyterSaveImageOutputAsAction : DumbAwareAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // The action is shown only for Jupyter editors, and whether an image is present is checked
    // only when it runs.
    e.presentation.isEnabledAndVisible = e.getData(PlatformDataKeys.EDITOR)?.isJupyter == true
  }

  override fun actionPerformed(e: AnActionEvent) {
    val image = e.getData(JupyterImageOutputComponentFactory.ORIGINAL_IMAGE) ?: return
    // The ORIGINAL_IMAGE value is split into format and base64 text. The MIME decoder tolerates
    // line breaks in the encoded data.
    val (format, base64image) = image
    val data = Base64.getMimeDecoder().decode(base64image)
    writeOutput(e, data, defaultFileName = "output.$format")
  }
}
