/*
 * A server status with no connection, dispatched to the visitor's matching visit overload.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

class JupyterServerNotConnected : JupyterServerStatus {
  override fun <T> accept(visitor: JupyterServerStatus.Visitor<T>): T = visitor.visit(this)
}
