/*
 * Event reporting that a cell was inserted into a notebook at an index.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

data class CellAdded(override val notebook: JupyterNotebook, val cell: JupyterCell, val index: Int) : JupyterEvent
