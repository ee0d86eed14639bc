/*
 * Event reporting that a notebook changed, carrying that notebook.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

data class NotebookChanged(override val notebook: JupyterNotebook) : JupyterEvent
