/*
 * Callback that receives notebook events such as CellAdded and CellRemoved.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

interface JupyterChangeListener {
  fun onEvent(event: JupyterEvent)
}
