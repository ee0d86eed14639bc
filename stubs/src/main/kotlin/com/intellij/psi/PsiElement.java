// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

/** An element of a syntax tree of a file. */
public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  Language getLanguage();

  PsiElement getParent();

  PsiElement[] getChildren();

  PsiElement getFirstChild();

  PsiElement getNextSibling();

  PsiFile getContainingFile();

  TextRange getTextRange();

  int getTextOffset();

  String getText();

  ASTNode getNode();

  boolean isValid();

  PsiElement replace(PsiElement newElement);

  void accept(PsiElementVisitor visitor);
}
