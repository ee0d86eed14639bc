/*
 * PSI root of a notebook: its ordinary cells and an optional stem cell.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JupyterNotebook extends PsiElement {
  @NotNull
  List<JupyterPsiCell> getPsiCellList();

  /**
   * Null when no stem cell was built; the grammar makes the stem cell optional.
   */
  @Nullable
  JupyterStemPsiCell getStemPsiCell();
}
