// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.Nullable;

/** An element of a file's syntax tree, over a range of the file's text. */
public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  PsiFile getContainingFile();

  @Nullable PsiElement getParent();

  default PsiElement[] getChildren() { return EMPTY_ARRAY; }

  /** The element's range in its file. */
  TextRange getTextRange();

  default String getText() { return getTextRange().substring(getContainingFile().getText()); }

  default int getTextOffset() { return getTextRange().getStartOffset(); }

  /** Puts [newElement]'s text in place of this element's text, in the file on disk. */
  default PsiElement replace(PsiElement newElement) {
    getContainingFile().replaceText(getTextRange(), newElement.getText());
    return newElement;
  }

  default boolean isValid() { return getContainingFile().getVirtualFile() == null || getContainingFile().getVirtualFile().isValid(); }

  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
}
