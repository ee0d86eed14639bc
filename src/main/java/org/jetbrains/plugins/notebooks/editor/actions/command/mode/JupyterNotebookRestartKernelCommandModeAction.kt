/*
 * Declares a command-mode action that hands the JupyterRestartKernelAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRestartKernelAction

class JupyterNotebookRestartKernelCommandModeAction : JupyterCommandModeActionWrapper(JupyterRestartKernelAction::class)
