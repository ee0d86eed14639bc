/*
 * PSI element for a cell marker, typed as the notebook-core marker.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellMarker;

public interface JupyterCellMarker extends NotebookCellMarker {
}
