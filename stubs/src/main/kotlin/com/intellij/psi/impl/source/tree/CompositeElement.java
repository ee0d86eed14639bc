// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/** A node of a syntax tree with child nodes; its element is made once, by the language's parser definition. */
public class CompositeElement implements ASTNode {
  private final IElementType type;
  private final CharSequence fileText;
  private final int startOffset;
  private final ParserDefinition definition;
  private final List<ASTNode> children = new ArrayList<>();
  private int endOffset;
  private ASTNode parent;
  private PsiElement psi;

  public CompositeElement(IElementType type, CharSequence fileText, int startOffset, ParserDefinition definition) {
    this.type = type;
    this.fileText = fileText;
    this.startOffset = startOffset;
    this.endOffset = startOffset;
    this.definition = definition;
  }

  public void addChild(ASTNode child) {
    children.add(child);
    if (child instanceof CompositeElement composite) composite.parent = this;
    else if (child instanceof LeafElement leaf) leaf.setTreeParent(this);
  }

  public void setEndOffset(int endOffset) { this.endOffset = endOffset; }

  /** The file's root node stands for the file itself. */
  public void setPsi(PsiElement psi) { this.psi = psi; }

  @Override public IElementType getElementType() { return type; }
  /**
   * The text is cut from the file text between the offsets, so it stays empty until setEndOffset
   * is called, unlike IntelliJ, where a composite node's text is made from its leaves.
   */
  @Override public String getText() { return fileText.subSequence(startOffset, endOffset).toString(); }
  @Override public TextRange getTextRange() { return new TextRange(startOffset, endOffset); }
  @Override public int getStartOffset() { return startOffset; }
  @Override public ASTNode getTreeParent() { return parent; }

  @Override
  public PsiElement getPsi() {
    if (psi == null) psi = definition.createElement(this);
    return psi;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    return children.stream().filter(child -> filter == null || filter.contains(child.getElementType())).toArray(ASTNode[]::new);
  }

  @Override public String toString() { return type.toString(); }
}
