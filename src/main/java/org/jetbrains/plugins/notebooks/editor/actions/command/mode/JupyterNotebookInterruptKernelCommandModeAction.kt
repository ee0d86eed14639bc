/*
 * Declares a command-mode action that hands the JupyterInterruptKernelAction class to
 * JupyterCommandModeActionWrapper.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterInterruptKernelAction

class JupyterNotebookInterruptKernelCommandModeAction : JupyterCommandModeActionWrapper(JupyterInterruptKernelAction::class)
