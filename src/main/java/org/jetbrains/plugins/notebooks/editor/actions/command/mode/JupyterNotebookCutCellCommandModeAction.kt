/*
 * Command-mode version of NotebookCutCellAction, looked up by its class's simple name.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCutCellAction

class JupyterNotebookCutCellCommandModeAction : JupyterCommandModeActionWrapper(
  NotebookCutCellAction::class
)
