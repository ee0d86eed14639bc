/*
 * Callback interface through which a new server state is reported to listeners.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

interface JupyterServerStateListener {
  fun stateChanged(newState: JupyterServerState)
}
