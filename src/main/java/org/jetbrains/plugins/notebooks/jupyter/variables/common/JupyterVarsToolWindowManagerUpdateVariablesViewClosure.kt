/*
 * Panel action that builds the variable view or refreshes the existing one.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

internal object JupyterVarsToolWindowManagerUpdateVariablesViewClosure : Function1<JupyterVarsToolWindowPanel, Unit> {
  override fun invoke(p1: JupyterVarsToolWindowPanel) = p1.rebuildView()
}
