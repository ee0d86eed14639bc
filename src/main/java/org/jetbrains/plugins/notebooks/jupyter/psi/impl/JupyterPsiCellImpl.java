/*
 * Implements a regular notebook cell on top of the shared cell base class. It routes visitors to a
 * cell-specific hook and finds its parts among its direct children: an optional magic, plus a
 * marker and a source that are declared to be present.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterCellMagic;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterCellMarker;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCellBaseImpl;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterSource;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterVisitor;

public class JupyterPsiCellImpl extends JupyterPsiCellBaseImpl implements JupyterPsiCell {

  public JupyterPsiCellImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JupyterVisitor visitor) {
    visitor.visitPsiCell(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Jupyter visitors get visitPsiCell, and all others are handed to the base class accept.
    if (visitor instanceof JupyterVisitor) {
      accept((JupyterVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public JupyterCellMagic getCellMagic() {
    // Null when the cell has no magic child.
    return findChildByClass(JupyterCellMagic.class);
  }

  /**
   * The marker and source lookups are declared non-null, so every parsed cell is expected to hold
   * both children, and code calling these may rely on that.
   */
  @Override
  @NotNull
  public JupyterCellMarker getCellMarker() {
    return findNotNullChildByClass(JupyterCellMarker.class);
  }

  @Override
  @NotNull
  public JupyterSource getSource() {
    return findNotNullChildByClass(JupyterSource.class);
  }

}
