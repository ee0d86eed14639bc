/*
 * Command-mode version of NotebookConvertToMarkdownCellAction, with its text and description
 * relabelled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookConvertToMarkdownCellAction

class JupyterNotebookConvertToMarkdownCellCommandModeAction : JupyterCommandModeActionWrapper(
  NotebookConvertToMarkdownCellAction::class
)
