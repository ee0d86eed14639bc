/*
 * Declares a command-mode action that hands the NotebookPasteCellAboveAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookPasteCellAboveAction

class JupyterNotebookPasteCellAboveCommandModeAction : JupyterCommandModeActionWrapper(NotebookPasteCellAboveAction::class)
