/*
 * Runs all cells of the event's notebook file by passing the event to the run handler found for
 * the file's language. The action is enabled only when a project exists and the file is a
 * NotebookPsiFile, and in the project view popup it is hidden whenever it is disabled.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookEditorRunActionsHandler
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiFile

class NotebookRunAllAction private constructor() : NotebookEditorActionBase() {
  override fun actionPerformed(event: AnActionEvent) {
    val file = event.getData(CommonDataKeys.PSI_FILE) as? NotebookPsiFile ?: return
    // If no handler is registered for the file's language, the action does nothing.
    NotebookEditorRunActionsHandler.forLanguage(file.language)?.runAll(event)
  }

  override fun update(event: AnActionEvent) {
    val project = event.getData(CommonDataKeys.PROJECT)
    event.presentation.isEnabled = project != null && event.getData(CommonDataKeys.PSI_FILE) is NotebookPsiFile
    if (event.place == ActionPlaces.PROJECT_VIEW_POPUP) {
      event.presentation.isVisible = event.presentation.isEnabled
    }
  }
}
