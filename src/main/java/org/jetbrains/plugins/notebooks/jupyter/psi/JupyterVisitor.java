/*
 * Visitor for Jupyter PSI with one method per element type. Each method passes the element on to a
 * more general one and ends at PsiElementVisitor.visitElement. Overriding a general method, such
 * as visitPsiElement, thus also catches the kinds routed through it.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellMarker;

public class JupyterVisitor extends PsiElementVisitor {

  public void visitCellMagic(@NotNull JupyterCellMagic o) {
    visitPsiElement(o);
  }

  /**
   * Markers go through visitNotebookCellMarker and then straight to visitElement, so an override
   * of visitPsiElement does not see them.
   */
  public void visitCellMarker(@NotNull JupyterCellMarker o) {
    visitNotebookCellMarker(o);
  }

  public void visitNotebook(@NotNull JupyterNotebook o) {
    visitPsiElement(o);
  }

  /**
   * Ordinary cells go through visitPsiCellBase before reaching visitPsiElement.
   */
  public void visitPsiCell(@NotNull JupyterPsiCell o) {
    visitPsiCellBase(o);
  }

  public void visitSource(@NotNull JupyterSource o) {
    visitPsiElement(o);
  }

  /**
   * Stem cells go through visitTextPsiCellBase rather than visitPsiCellBase, so the two cell kinds
   * can be handled apart.
   */
  public void visitStemPsiCell(@NotNull JupyterStemPsiCell o) {
    visitTextPsiCellBase(o);
  }

  public void visitNotebookCellMarker(@NotNull NotebookCellMarker o) {
    visitElement(o);
  }

  public void visitPsiCellBase(@NotNull JupyterPsiCellBase o) {
    visitPsiElement(o);
  }

  public void visitTextPsiCellBase(@NotNull JupyterTextPsiCellBase o) {
    visitPsiElement(o);
  }

  /**
   * Common path for most kinds here; markers are the exception.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    visitElement(o);
  }

}
