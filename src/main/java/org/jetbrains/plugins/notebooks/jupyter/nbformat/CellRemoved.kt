/*
 * Event reporting that a cell was removed from a notebook at an index.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

data class CellRemoved(override val notebook: JupyterNotebook, val index: Int) : JupyterEvent
