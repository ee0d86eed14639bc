/*
 * Online server status that carries kernel spec strings and dispatches to the status visitor.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

data class JupyterServerOnlineSummary(
  val kernelSpecs: List<String>
) : JupyterServerStatus {
  override fun <T> accept(visitor: JupyterServerStatus.Visitor<T>): T =
    visitor.visit(this)
}
