/*
 * Command-mode version of NotebookExpandSelectionToCellBelowAction, looked up by its class's
 * simple name.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookExpandSelectionToCellBelowAction

class JupyterExpandSelectionToCellBelowCommandModeAction : JupyterCommandModeActionWrapper(
  NotebookExpandSelectionToCellBelowAction::class
)
