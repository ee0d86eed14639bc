/*
 * Wraps a cell-magic node of the Jupyter syntax tree as a PSI element, so that visitors aware of
 * Jupyter reach a cell-magic hook while any other visitor gets generic element handling.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterCellMagic;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterVisitor;

public class JupyterCellMagicImpl extends ASTWrapperPsiElement implements JupyterCellMagic {
  public JupyterCellMagicImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JupyterVisitor visitor) {
    visitor.visitCellMagic(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A Jupyter visitor gets the specific visitCellMagic call, and any other visitor falls back to
    // the inherited accept path.
    if (visitor instanceof JupyterVisitor) {
      accept((JupyterVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

}
