/*
 * Panel action that returns a variables tab to its executing-cell placeholder message.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

internal object JupyterVarsToolWindowManagerResetVariablesViewClosure : Function1<JupyterVarsToolWindowPanel, Unit> {
    override fun invoke(p1: JupyterVarsToolWindowPanel) = p1.showInitMessage()
}
