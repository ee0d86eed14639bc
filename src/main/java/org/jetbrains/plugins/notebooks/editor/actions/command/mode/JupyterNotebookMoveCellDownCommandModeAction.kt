/*
 * Declares a command-mode action that hands the NotebookMoveCellDownAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookMoveCellDownAction

class JupyterNotebookMoveCellDownCommandModeAction : JupyterCommandModeActionWrapper(NotebookMoveCellDownAction::class)
