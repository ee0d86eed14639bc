/*
 * Declares a command-mode action that hands the NotebookInsertCellAboveAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookInsertCellAboveAction

class JupyterNotebookInsertCellAboveCommandModeAction : JupyterCommandModeActionWrapper(NotebookInsertCellAboveAction::class)
