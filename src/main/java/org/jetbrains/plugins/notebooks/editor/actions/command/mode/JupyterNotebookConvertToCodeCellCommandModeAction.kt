/*
 * Command-mode version of NotebookConvertToCodeCellAction, with its text and description
 * relabelled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookConvertToCodeCellAction

class JupyterNotebookConvertToCodeCellCommandModeAction : JupyterCommandModeActionWrapper(
  NotebookConvertToCodeCellAction::class
)
