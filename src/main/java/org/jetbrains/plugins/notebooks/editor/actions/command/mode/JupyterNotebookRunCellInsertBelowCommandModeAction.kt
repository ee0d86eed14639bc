/*
 * Declares a command-mode action that hands the NotebookRunCellInsertBelowAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookRunCellInsertBelowAction

class JupyterNotebookRunCellInsertBelowCommandModeAction : JupyterCommandModeActionWrapper(NotebookRunCellInsertBelowAction::class)
