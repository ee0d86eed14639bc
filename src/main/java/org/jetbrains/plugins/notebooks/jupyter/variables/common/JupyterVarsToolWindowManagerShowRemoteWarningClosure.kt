/*
 * Panel action that replaces a variables tab with the remote-server warning.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

internal object JupyterVarsToolWindowManagerShowRemoteWarningClosure : Function1<JupyterVarsToolWindowPanel, Unit> {
    override fun invoke(p1: JupyterVarsToolWindowPanel) = p1.showRemoteWarning()
}
