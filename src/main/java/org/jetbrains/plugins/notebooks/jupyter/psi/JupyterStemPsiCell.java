/*
 * PSI for text that comes before the first cell marker.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import org.jetbrains.annotations.NotNull;

public interface JupyterStemPsiCell extends JupyterTextPsiCellBase {
  @Override
  @NotNull
  JupyterSource getSource();
}
