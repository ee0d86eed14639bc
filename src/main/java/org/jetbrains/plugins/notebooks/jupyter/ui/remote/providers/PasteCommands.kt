/*
 * Two helpers for pasting into the remote Jupyter file tree. askNewName shows a modal copy dialog
 * where the user edits the file's name next to the target directory, and returns the edited name
 * or null on cancel. getRemoteTargetDirectory turns the selected tree node into the remote
 * directory path that a paste goes into, or null when there is none.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.NlsSafe
import com.intellij.refactoring.RefactoringBundle
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteFileNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode

fun askNewName(project: Project, originalName: @NlsSafe String, originalPath: @NlsSafe String, targetDirectory: @NlsSafe String): String? {
  // Unit test mode skips the dialog entirely, so the original name comes back unchanged.
  if (ApplicationManager.getApplication().isUnitTestMode) return originalName
  data class Model(var newName: String = originalName)
  val dialog = object : DialogWrapper(project, false) {
    val model = Model(originalName)

    init {
      title = RefactoringBundle.message("copy.files.copy.title")
      init()
    }

    override fun createCenterPanel(): DialogPanel =
      panel {
        val leftCol = "leftCol"
        val rightCol = "rightCol"

        row {
          @Suppress("UnresolvedPluginConfigReference")
          label(RefactoringBundle.message("copy.files.copy.file.0", originalPath)).bold()
        }
        row {
          label(RefactoringBundle.message("copy.files.new.name.label")).widthGroup(leftCol)
          // The selection covers the text before the last dot, so for "data.ipynb" it selects
          // "data" (0..4). A name without a dot is selected whole, because substringBeforeLast
          // then returns the full text.
          textField().focused().apply {
            // Preselect the name without its extension
            component.select(0, component.text.substringBeforeLast(".").length)
          }.resizableColumn().validationOnInput {
            // Validation runs on each edit, and any name the remote file system rejects shows this
            // error. bindText writes the field into model.newName when the dialog is applied.
            if (JupyterRemoteFileSystem.getInstance().isValidName(it.text)) null else
              error(RefactoringBundle.message("name.is.not.a.valid.file.name"))
          }.widthGroup(rightCol).bindText(model::newName)
        }
        row {
          label(RefactoringBundle.message("copy.files.to.directory.label")).widthGroup(leftCol)
          label(targetDirectory).widthGroup(rightCol)
        }
      }
  }
  // The name is read from the bound model only after OK, and cancel yields null.
  return if (dialog.showAndGet()) dialog.model.newName else null
}

fun getRemoteTargetDirectory(dataContext: DataContext): JupyterRemotePath? {
  val remoteNode = dataContext.getRemoteTargetNode() ?: return null
  // A file node resolves to its parent directory. A loading node is logged as an error and yields
  // no target.
  return when (remoteNode) {
    is JupyterRemoteCompositeNode -> remoteNode
    is JupyterRemoteFileNode -> remoteNode.parent as JupyterRemoteCompositeNode
    is JupyterRemoteLoadingNode -> {
      JupyterRemoteCopyPasteLog.LOG.error("A loading node is selected as the paste target.")
      null
    }
  }?.remotePath
}
