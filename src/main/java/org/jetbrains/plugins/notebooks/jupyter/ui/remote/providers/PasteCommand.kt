/*
 * Base for every paste command. run() starts a background task with the subclass's title and calls
 * doExecute there, and file-exists handling is delegated to a handler created for the project. An
 * IncorrectOperationException becomes an error dialog, posted to the UI thread through invokeLater
 * because the task runs off it; other exceptions are not caught here.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.CommonBundle
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.util.IncorrectOperationException

internal sealed class PasteCommand(protected val project: Project) : Runnable, FileExistsHandler by FileExistsHandler.create(project) {

  protected abstract val taskTitle: String

  override fun run() {
    ProgressManager.getInstance().run(object : Task.Backgroundable(project, taskTitle) {
      override fun run(indicator: ProgressIndicator) {
        try {
          doExecute()
        }
        catch (err: IncorrectOperationException) {
          invokeLater {
            Messages.showErrorDialog(project, err.message, CommonBundle.message("title.error"))
          }
        }
      }

    })
  }

  protected abstract fun doExecute()

}
