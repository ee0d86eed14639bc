/*
 * Command-mode version of NotebookCopyCellAction, looked up by its class's simple name.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCopyCellAction

class JupyterNotebookCopyCellCommandModeAction : JupyterCommandModeActionWrapper(
  NotebookCopyCellAction::class
)
