/*
 * Wraps the notebook root node as a PSI element, gives visitors a notebook-specific entry point
 * and exposes its direct children: the regular cells as a list and an optional stem cell.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterNotebook;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterStemPsiCell;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterVisitor;

public class JupyterNotebookImpl extends ASTWrapperPsiElement implements JupyterNotebook {
  public JupyterNotebookImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JupyterVisitor visitor) {
    visitor.visitNotebook(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Jupyter visitors reach visitNotebook, and others fall back to the inherited handling.
    if (visitor instanceof JupyterVisitor) {
      accept((JupyterVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<JupyterPsiCell> getPsiCellList() {
    // Collects only direct children, not nested descendants, in sibling order; a notebook without
    // cells yields an empty list, not null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JupyterPsiCell.class);
  }

  @Override
  @Nullable
  public JupyterStemPsiCell getStemPsiCell() {
    // Gives the first direct child that is a stem cell, or null when the notebook has none.
    return findChildByClass(JupyterStemPsiCell.class);
  }

}
