/*
 * Wraps the stem cell node as a PSI element, routes visitors to a stem-specific hook and exposes
 * the single source child that the stem cell is declared to carry.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterSource;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterStemPsiCell;
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterVisitor;

public class JupyterStemPsiCellImpl extends ASTWrapperPsiElement implements JupyterStemPsiCell {
  public JupyterStemPsiCellImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JupyterVisitor visitor) {
    visitor.visitStemPsiCell(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Jupyter visitors get visitStemPsiCell, and others take the inherited generic path.
    if (visitor instanceof JupyterVisitor) {
      accept((JupyterVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public JupyterSource getSource() {
    // Unlike a regular cell, only a source is looked up here; it is declared non-null, so a stem
    // cell is expected to always contain one.
    return findNotNullChildByClass(JupyterSource.class);
  }

}
