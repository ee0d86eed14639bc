// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

/** A file's syntax tree. */
public interface PsiFile extends NavigatablePsiElement {
  VirtualFile getVirtualFile();

  String getName();

  @Override String getText();

  /** Replaces a range of the file's text and saves the file. */
  void replaceText(TextRange range, String text);

  @Override default void accept(PsiElementVisitor visitor) { visitor.visitFile(this); }
}
