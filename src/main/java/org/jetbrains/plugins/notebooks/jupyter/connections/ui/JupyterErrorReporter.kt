/*
 * Turns Jupyter exceptions into user-facing feedback. Kernel-related errors show a balloon on the
 * notebook's open JupyterFileEditor, and fall back to an error dialog when no valid editor is
 * found. Other known errors show an error dialog, with a REST error's traceback attached as extra
 * details. All UI work is deferred with invokeLater, and only exception types not matched by a
 * branch are logged as errors.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.ui

import com.intellij.CommonBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import java.lang.invoke.MethodHandles
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelDoesNotExistsException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelSpecMissingException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterManagedServerExited
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterWebSocketClientClosedException
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterFileEditor

class JupyterErrorReporter {
  companion object {
    private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

    private fun displayKernelProblem(jupyterFileEditor: JupyterFileEditor?,
                                     @NlsContexts.DialogMessage balloonMessage: String,
                                     @NlsContexts.DialogMessage dialogMessage: String?) {
      // The editor is looked up before the deferred call but checked here, so an editor closed in
      // between falls back to the dialog.
      if (jupyterFileEditor != null && jupyterFileEditor.isValid()) {
        jupyterFileEditor.showErrorBalloonForKernelComboBoxAction(balloonMessage)
      }
      else {
        // The dialog shows dialogMessage, which can be null, rather than the balloon text.
        showErrorDialog(dialogMessage, JupyterBundle.message("Jupyter.run.error.dialog.title"))
      }
    }

    /**
     * A null project or file gives null, which later means the dialog is used.
     */
    private fun getJupyterFileEditor(project: Project?, originalFile: VirtualFile?): JupyterFileEditor? =
      if (project != null && originalFile != null) {
        val fileEditors = FileEditorManager.getInstance(project).getAllEditors(originalFile)
        // When several editors are open on the file, the first JupyterFileEditor is used.
        fileEditors.filterIsInstance<JupyterFileEditor>().firstOrNull()
      }
      else null

    private fun showErrorDialog(@NlsContexts.DialogMessage message: String?, @NlsContexts.DialogTitle title: String, @NlsSafe moreInfo: String? = null) {
      // With moreInfo present, a single OK button dialog is shown with default and focus index 0
      // and the error icon, carrying the extra text as details.
      when (moreInfo) {
        null -> Messages.showErrorDialog(message, title)
        else -> Messages.showDialog(null, message, title, moreInfo, arrayOf(CommonBundle.getOkButtonText()), 0, 0, Messages.getErrorIcon())
      }
    }

    fun displayAndLogError(project: Project?, e: java.lang.Exception) {
      when (e) {
        is JupyterWebSocketClientClosedException -> invokeLater { showErrorDialog(e.message, JupyterBundle.message("Jupyter.run.error.dialog.title")) }
        is JupyterKernelDoesNotExistsException -> {
          // notebookVirtualFile may be null here, and then no editor is looked up.
          val originalFile = e.notebookVirtualFile?.getOriginFile()
          val jupyterFileEditor = getJupyterFileEditor(project, originalFile)
          ApplicationManager.getApplication().invokeLater {
            displayKernelProblem(jupyterFileEditor, JupyterBundle.message("Jupyter.kernel.does.not.exist.balloon.message"), e.message)
          }
        }
        is JupyterKernelSpecMissingException -> {
          // The editor lookup uses the file returned by getOriginFile.
          val originalFile = e.notebookVirtualFile.getOriginFile()
          val jupyterFileEditor = getJupyterFileEditor(project, originalFile)
          ApplicationManager.getApplication().invokeLater {
            displayKernelProblem(jupyterFileEditor,
                                 JupyterBundle.message("Jupyter.kernel.spec.is.missing.in.notebook.balloon.message"), e.message)
          }
        }
        is JupyterRestClientErrorResponseException ->
          ApplicationManager.getApplication().invokeLater {
            // The traceback is passed as moreInfo, so this branch shows the detailed dialog.
            showErrorDialog(e.message, JupyterBundle.message("Jupyter.run.error.dialog.title"), e.traceback)
          }
        is JupyterManagedServerExited ->
          invokeLater {
            showErrorDialog(e.message, JupyterBundle.message("Jupyter.run.error.dialog.title"))
          }
        else -> {
          // Only exceptions that match no branch are logged, and they are still shown to the user.
          LOG.error("Unhandled Jupyter error", e)
          ApplicationManager.getApplication().invokeLater {
            showErrorDialog(e.message, JupyterBundle.message("Jupyter.run.error.dialog.title"))
          }
        }
      }
    }
  }
}
