/*
 * Declares a command-mode action that hands the NotebookPasteCellAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookPasteCellAction

class JupyterNotebookPasteCellCommandModeAction : JupyterCommandModeActionWrapper(NotebookPasteCellAction::class)
