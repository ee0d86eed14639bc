// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;

/** The view provider of a template file: its template language and its data language. */
public interface TemplateLanguageFileViewProvider {
  Language getTemplateDataLanguage();
}
