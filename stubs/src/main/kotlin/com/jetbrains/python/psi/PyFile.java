// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;

/** A Python file of a view provider, in Python or a dialect of it. */
public class PyFile extends PsiFileImpl implements PyDocStringOwner, com.jetbrains.python.codeInsight.controlflow.ScopeOwner {
  private final FileViewProvider viewProvider;
  private final Language language;

  public PyFile(FileViewProvider viewProvider, Language language) {
    super(viewProvider.getManager().getProject(), viewProvider.getVirtualFile());
    this.viewProvider = viewProvider;
    this.language = language;
  }

  @Override public Language getLanguage() { return language; }

  @Override public FileViewProvider getViewProvider() { return viewProvider; }
}
