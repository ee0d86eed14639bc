/*
 * Sealed server state; Visitor has one overload for each of stopped, starting, started and
 * finished, chosen by accept.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

sealed class JupyterServerState {
  abstract fun <T> accept(visitor: Visitor<T>): T

  interface Visitor<T> {
    fun visit(state: JupyterServerStopped): T

    fun visit(state: JupyterServerStarting): T

    fun visit(state: JupyterServerStarted): T

    fun visit(state: JupyterServerFinished): T
  }
}
