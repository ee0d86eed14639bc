/*
 * Passes NotebookEditorRunActionsHandler.runCell as a method reference to the inherited
 * withRunActionsHandler helper, along with the triggering event.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookEditorRunActionsHandler

class NotebookRunCellAction private constructor() : NotebookEditorActionBase() {
  override fun actionPerformed(event: AnActionEvent) {
    withRunActionsHandler(event, NotebookEditorRunActionsHandler::runCell)
  }
}
