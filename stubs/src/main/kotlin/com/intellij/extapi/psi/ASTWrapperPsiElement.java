// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

/** A PSI element over a syntax tree node. */
public class ASTWrapperPsiElement extends UserDataHolderBase implements PsiElement {
  private final ASTNode node;

  public ASTWrapperPsiElement(ASTNode node) {
    this.node = node;
  }

  public ASTNode getNode() { return node; }
  @Override public Project getProject() { return getContainingFile().getProject(); }
  @Override public Language getLanguage() { return node.getElementType().getLanguage(); }
  @Override public PsiElement getParent() { return node.getTreeParent() == null ? null : node.getTreeParent().getPsi(); }

  @Override
  public PsiElement[] getChildren() {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (ASTNode child : node.getChildren(null)) if (child.getPsi() != null) result.add(child.getPsi());
    return result.toArray(new PsiElement[0]);
  }

  public PsiElement getFirstChild() { PsiElement[] c = getChildren(); return c.length == 0 ? null : c[0]; }
  public PsiElement getNextSibling() { return sibling(1); }
  public PsiElement getPrevSibling() { return sibling(-1); }

  private PsiElement sibling(int step) {
    PsiElement parent = getParent();
    if (parent == null) return null;
    PsiElement[] siblings = parent.getChildren();
    int at = java.util.Arrays.asList(siblings).indexOf(this) + step;
    return at >= 0 && at < siblings.length && at - step >= 0 ? siblings[at] : null;
  }
  @Override public PsiFile getContainingFile() { PsiElement parent = getParent(); return parent instanceof PsiFile f ? f : parent.getContainingFile(); }
  @Override public TextRange getTextRange() { return node.getTextRange(); }
  @Override public int getTextOffset() { return node.getStartOffset(); }
  @Override public String getText() { return node.getText(); }
  /**
   * Always true in this stub, unlike the IntelliJ Platform, where an element becomes invalid once
   * its tree is reparsed or its file is deleted.
   */
  @Override public boolean isValid() { return true; }
  /**
   * Throws in this stub, whereas the platform's element puts newElement in its place in the tree
   * and returns the element that was inserted.
   */
  @Override public PsiElement replace(PsiElement newElement) { throw new UnsupportedOperationException(); }
  @Override public void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }

  protected <T> T findChildByClass(Class<T> aClass) {
    for (PsiElement child : getChildren()) if (aClass.isInstance(child)) return aClass.cast(child);
    return null;
  }

  protected <T> T findNotNullChildByClass(Class<T> aClass) {
    T child = findChildByClass(aClass);
    if (child == null) throw new IllegalStateException(aClass.getSimpleName() + " expected in " + this);
    return child;
  }
}
