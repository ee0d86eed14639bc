/*
 * Common contract for notebook events: each carries its notebook.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

interface JupyterEvent {
  val notebook: JupyterNotebook
}
