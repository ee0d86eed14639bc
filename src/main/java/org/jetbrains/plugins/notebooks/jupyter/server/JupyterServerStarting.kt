/*
 * Singleton starting state; accept dispatches to the visitor's starting-state overload.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

object JupyterServerStarting : JupyterServerState() {
  override fun <T> accept(visitor: Visitor<T>): T {
    return visitor.visit(this)
  }
}
