/*
 * Maps the overwrite-conflict dialog's buttons to choices. askUser shows either two or four
 * buttons and maps the pressed button's index back to a choice by enum ordinal.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.refactoring.RefactoringBundle
import org.jetbrains.annotations.NonNls

enum class RemoteJupyterOverwriteChoice(@NonNls private val key: String) {
  OVERWRITE("copy.overwrite.button"),
  SKIP("copy.skip.button"),
  OVERWRITE_ALL("copy.overwrite.for.all.button"),
  SKIP_ALL("copy.skip.for.all.button");

  companion object {
    /**
     * Full options list all four choices in declaration order, and short ones list only OVERWRITE
     * then SKIP. In both cases each button index equals its choice's ordinal.
     */
    private fun getOptions(full: Boolean): List<String> {
      return if (full) {
        RemoteJupyterOverwriteChoice.values().map { getMessage(it) }
      }
      else {
        listOf(
          getMessage(OVERWRITE),
          getMessage(SKIP)
        )
      }
    }

    private fun getMessage(choice: RemoteJupyterOverwriteChoice): String {
      return RefactoringBundle.message(choice.key)
    }

    fun askUser(project: Project,
                targetDirectory: String,
                fileName: String,
                title: String,
                includeAllCases: Boolean = true): RemoteJupyterOverwriteChoice {
      val message = RefactoringBundle.message("dialog.message.file.already.exists.in.directory", fileName, targetDirectory)
      val selection = Messages.showDialog(
        project, message, title, getOptions(includeAllCases).toTypedArray(), 0,
        Messages.getQuestionIcon())
      // Any index outside the enum's range, such as a negative one, falls back to SKIP.
      return RemoteJupyterOverwriteChoice.values().getOrNull(selection) ?: SKIP
    }
  }
}
