/*
 * PSI view of a notebook cell made of a marker, optional magic and source. It can host injected
 * languages through PsiLanguageInjectionHost.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.injected.InjectionBackgroundSuppressor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JupyterPsiCell extends JupyterPsiCellBase, PsiLanguageInjectionHost, InjectionBackgroundSuppressor {
  /**
   * Null for a cell whose marker is followed directly by its source.
   */
  @Nullable
  JupyterCellMagic getCellMagic();

  @Override
  @NotNull
  JupyterCellMarker getCellMarker();

  @Override
  @NotNull
  JupyterSource getSource();
}
