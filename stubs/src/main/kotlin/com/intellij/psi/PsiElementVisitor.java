// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {}

  public void visitFile(PsiFile file) { visitElement(file); }
}
