package org.jetbrains.plugins.haml.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.haml.HAMLLanguage;

/**
 * A tag of a HAML file. Its Ruby code and filter contents are fragments of other languages injected into it.
 */
public class HAMLTagImpl implements PsiLanguageInjectionHost {
  private final PsiFile file;

  public HAMLTagImpl(@NotNull PsiFile file) {
    this.file = file;
  }

  @Override
  public @NotNull Project getProject() {
    return file.getProject();
  }

  @Override
  public @NotNull Language getLanguage() {
    // Always HAML, whatever the file's language; the injected fragments keep their own languages.
    return HAMLLanguage.INSTANCE;
  }

  @Override
  public @NotNull PsiFile getContainingFile() {
    return file;
  }

  @Override
  public @NotNull PsiElement getContext() {
    // The file is the context, since the tag has no parent element of its own.
    return file;
  }
}
