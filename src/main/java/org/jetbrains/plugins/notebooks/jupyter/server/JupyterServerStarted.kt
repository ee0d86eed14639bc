/*
 * Started server state carrying its connection parameters; accept dispatches to the visitor's
 * overload for this started state.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

class JupyterServerStarted(val connectionParameters: JupyterConnectionParameters) : JupyterServerState() {
  override fun <T> accept(visitor: Visitor<T>): T {
    return visitor.visit(this)
  }
}
