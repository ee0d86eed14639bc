/*
 * Visitor-based server status, where each status type's accept calls its matching visit overload.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

interface JupyterServerStatus {
  interface Visitor<T> {
    fun visit(status: JupyterServerOnlineSummary): T
    fun visit(status: JupyterServerNotConnected): T
  }

  fun <T> accept(visitor: Visitor<T>): T
}
