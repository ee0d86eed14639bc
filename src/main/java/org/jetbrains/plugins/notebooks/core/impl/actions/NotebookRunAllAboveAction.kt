/*
 * Calls NotebookEditorRunActionsHandler.runAllAbove by passing that method reference to the
 * inherited withRunActionsHandler helper together with the event.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookEditorRunActionsHandler

class NotebookRunAllAboveAction private constructor() : NotebookEditorActionBase() {
  override fun actionPerformed(e: AnActionEvent) {
    withRunActionsHandler(e, NotebookEditorRunActionsHandler::runAllAbove)
  }
}
