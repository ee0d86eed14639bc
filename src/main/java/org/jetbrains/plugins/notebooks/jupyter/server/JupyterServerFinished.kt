/*
 * State a managed server enters after its process exits or setup fails.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

object JupyterServerFinished : JupyterServerState() {
  override fun <T> accept(visitor: JupyterServerState.Visitor<T>): T = visitor.visit(this)
}
