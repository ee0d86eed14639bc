/*
 * Decides for each parse error whether it is shown, hiding only errors in a non-HAML language
 * inside a fragment injected into a HAML tag.
 */
package org.jetbrains.plugins.haml.highlighter;

import com.intellij.codeInsight.highlighting.HighlightErrorFilter;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.haml.HAMLLanguage;
import org.jetbrains.plugins.haml.psi.impl.HAMLTagImpl;

/**
 * Hides parse errors of non-HAML languages injected into HAML tags.
 */
public class HamlInjectionErrorFilter extends HighlightErrorFilter {
  @Override
  public boolean shouldHighlightErrorElement(@NotNull PsiErrorElement element) {
    final PsiFile file = element.getContainingFile();

    final InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(file.getProject());
    if (injectedLanguageManager.isInjectedFragment(file)) {
      PsiLanguageInjectionHost host = injectedLanguageManager.getInjectionHost(element);
      // A null host fails instanceof, so the error is shown. For example, a Ruby error under a
      // HAML tag is hidden, while a HAML error, or an error in a fragment hosted elsewhere, is
      // shown.
      return !(host instanceof HAMLTagImpl) || element.getLanguage() == HAMLLanguage.INSTANCE;
    }

    return true;
  }
}
