// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** A node of a syntax tree. */
public interface ASTNode {
  IElementType getElementType();

  String getText();

  TextRange getTextRange();

  int getStartOffset();

  PsiElement getPsi();

  ASTNode[] getChildren(com.intellij.psi.tree.TokenSet filter);

  ASTNode getTreeParent();
}
