/*
 * Command-mode version of NotebookExpandSelectionToCellAboveAction, looked up by its class's
 * simple name.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookExpandSelectionToCellAboveAction

class JupyterExpandSelectionToCellAboveCommandModeAction : JupyterCommandModeActionWrapper(
  NotebookExpandSelectionToCellAboveAction::class
)
