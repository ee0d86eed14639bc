/*
 * Saves the notebook behind a console's history viewer as an ipynb file. The notebook JSON is
 * turned into bytes first. The user then picks a target in the platform save dialog, and the bytes
 * are written there, with any write failure logged instead of thrown.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.project.getProjectDataPathRoot
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleView

class JupyterConsoleSaveDocumentAction(private val consoleView: JupyterConsoleView) : AnAction(
  JupyterBundle.message("action.save.notebook.JupyterConsole.text"),
  JupyterBundle.message("action.save.notebook.JupyterConsole.description"),
  AllIcons.Actions.MenuSaveall,
) {
  override fun actionPerformed(e: AnActionEvent) {
    val title = JupyterBundle.message("action.save.notebook.JupyterConsole.text")
    // The descriptor has an empty description and limits the dialog to the ipynb extension.
    val fileSaveDescriptor = FileSaverDescriptor(title, "", "ipynb")
    // Serialization runs before the project check, and the cast needs historyViewer to be an
    // EditorImpl; Kotlin's toByteArray encodes as UTF-8.
    val ipynbAsByteArray = (consoleView.historyViewer as EditorImpl).getNotebook().getNotebook().json.toString().toByteArray()

    val project = e.project ?: return
    val saveFileDialog = FileChooserFactory.getInstance().createSaveFileDialog(fileSaveDescriptor, e.project)
    // The dialog opens at the project data path root with "Notebook.ipynb" as the default name,
    // and cancelling returns null, which ends the action.
    val virtualFileWrapper = saveFileDialog.save(getProjectDataPathRoot(project), "Notebook.ipynb") ?: return
    val file: File = virtualFileWrapper.file
    try {
      // Files.write creates the file or truncates an existing one before writing all bytes.
      Files.write(Paths.get(file.path), ipynbAsByteArray)
    }
    catch (ex: Exception) {
      // The exception goes to the package logger at error level and the action returns normally.
      LOG.error("Failed to save Notebook file \"" + file.absolutePath + "\"", ex)
    }
  }
}
