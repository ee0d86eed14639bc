/*
 * Declares a command-mode action that hands the NotebookSelectCellBelowAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookSelectCellBelowAction

class JupyterSelectCellBelowCommandModeAction : JupyterCommandModeActionWrapper(NotebookSelectCellBelowAction::class)
