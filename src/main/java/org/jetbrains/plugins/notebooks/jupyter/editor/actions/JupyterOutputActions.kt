/*
 * Saves cell output bytes to a file that the user picks in a save dialog, and is shared by the
 * save-output actions.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileWrapper
import java.nio.file.Files
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

/**
 * Asks the user for a file, suggesting [defaultFileName], and writes [data] to it if one was chosen.
 */
internal fun writeOutput(
  e: com.intellij.openapi.actionSystem.AnActionEvent,
  data: ByteArray,
  defaultFileName: String,
) {
  // Without a project no dialog can be shown, so nothing is written.
  val project = e.project ?: return
  val wrapper = createFile(project, defaultFileName)
  if (wrapper != null) {
    // Bytes go straight to disk through java.nio, replacing any existing content, and the virtual
    // file is then refreshed asynchronously so the IDE sees the change.
    Files.write(wrapper.file.toPath(), data)
    wrapper.virtualFile?.refresh(true, false)
  }
}

private fun createFile(project: Project, defaultFileName: String): VirtualFileWrapper? {
  val descriptor = FileSaverDescriptor(JupyterBundle.message("notebook.save.output.title"), "")
  val dialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project)
  // Returns null when the user cancels the dialog, which writeOutput treats as nothing to do.
  return dialog.save(defaultFileName)
}
