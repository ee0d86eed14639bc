/*
 * Declares a command-mode action that hands the NotebookMoveCellUpAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookMoveCellUpAction

class JupyterNotebookMoveCellUpCommandModeAction : JupyterCommandModeActionWrapper(NotebookMoveCellUpAction::class)
