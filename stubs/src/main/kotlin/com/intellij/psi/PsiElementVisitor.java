// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

/** Visits the elements of a file. */
public abstract class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {};

  public void visitElement(PsiElement element) {}

  public void visitFile(PsiFile file) { visitElement(file); }
}
