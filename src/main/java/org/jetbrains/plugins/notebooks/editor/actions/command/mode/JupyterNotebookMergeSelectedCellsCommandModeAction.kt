/*
 * Declares a command-mode action that hands the NotebookMergeSelectedCellsAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookMergeSelectedCellsAction

class JupyterNotebookMergeSelectedCellsCommandModeAction :
  JupyterCommandModeActionWrapper(NotebookMergeSelectedCellsAction::class)
