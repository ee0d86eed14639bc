// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A token of a syntax tree, its own element. */
public class LeafElement implements ASTNode, PsiElement {
  private final IElementType type;
  private final CharSequence fileText;
  private final int startOffset;
  private final int endOffset;
  private ASTNode parent;

  public LeafElement(IElementType type, CharSequence fileText, int startOffset, int endOffset) {
    this.type = type;
    this.fileText = fileText;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  void setTreeParent(ASTNode parent) { this.parent = parent; }

  @Override public IElementType getElementType() { return type; }
  @Override public String getText() { return fileText.subSequence(startOffset, endOffset).toString(); }
  @Override public TextRange getTextRange() { return new TextRange(startOffset, endOffset); }
  @Override public int getStartOffset() { return startOffset; }
  /**
   * The token is its own element here, whereas in IntelliJ a plain LeafElement is no PsiElement
   * and only its subclass LeafPsiElement is.
   */
  @Override public PsiElement getPsi() { return this; }
  @Override public ASTNode[] getChildren(TokenSet filter) { return new ASTNode[0]; }
  @Override public ASTNode getTreeParent() { return parent; }
  @Override public ASTNode getNode() { return this; }
  @Override public PsiElement getParent() { return parent == null ? null : parent.getPsi(); }
  @Override public PsiFile getContainingFile() { PsiElement parent = getParent(); return parent == null ? null : parent.getContainingFile(); }
  @Override public Project getProject() { return getContainingFile().getProject(); }
  /** The token type's language, else that of the element above it. */
  @Override
  public Language getLanguage() {
    Language language = type.getLanguage();
    return language != null ? language : getParent() != null ? getParent().getLanguage() : Language.ANY;
  }
  @Override public String toString() { return type + "(" + getText() + ")"; }
}
