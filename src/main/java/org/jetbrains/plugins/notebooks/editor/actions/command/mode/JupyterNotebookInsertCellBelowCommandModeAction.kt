/*
 * Declares a command-mode action that hands the NotebookInsertCellBelowAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookInsertCellBelowAction

class JupyterNotebookInsertCellBelowCommandModeAction : JupyterCommandModeActionWrapper(NotebookInsertCellBelowAction::class)
