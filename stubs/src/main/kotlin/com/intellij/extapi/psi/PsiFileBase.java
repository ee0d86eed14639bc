// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;

/** A PSI file of one language of a file view provider. */
public abstract class PsiFileBase extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider viewProvider;
  private final Language language;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    this.viewProvider = viewProvider;
    this.language = language;
  }

  @Override public FileViewProvider getViewProvider() { return viewProvider; }
  @Override public Language getLanguage() { return language; }
  @Override public VirtualFile getVirtualFile() { return viewProvider.getVirtualFile(); }
  @Override public String getName() { return getVirtualFile().getName(); }
  @Override public Project getProject() { return viewProvider.getManager().getProject(); }
  @Override public PsiElement getParent() { return null; }
  @Override public PsiElement[] getChildren() { return new PsiElement[0]; }
  @Override public PsiFile getContainingFile() { return this; }
  @Override public TextRange getTextRange() { return new TextRange(0, getText().length()); }
  @Override public int getTextOffset() { return 0; }
  @Override public String getText() { return ""; }
  @Override public boolean isValid() { return true; }
  @Override public PsiElement replace(PsiElement newElement) { throw new UnsupportedOperationException(); }
  @Override public void accept(PsiElementVisitor visitor) { visitor.visitFile(this); }
}
