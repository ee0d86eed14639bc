/*
 * Declares a command-mode action that hands the NotebookSelectCellAboveAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookSelectCellAboveAction

class JupyterSelectCellAboveCommandModeAction : JupyterCommandModeActionWrapper(NotebookSelectCellAboveAction::class)
