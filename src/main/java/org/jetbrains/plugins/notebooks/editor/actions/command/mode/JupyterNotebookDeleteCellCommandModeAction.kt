/*
 * Declares a command-mode action that hands the NotebookDeleteCellAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookDeleteCellAction

class JupyterNotebookDeleteCellCommandModeAction : JupyterCommandModeActionWrapper(NotebookDeleteCellAction::class)
