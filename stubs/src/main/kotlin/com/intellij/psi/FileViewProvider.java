// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

/** The PSI files of one file, one a language. */
public interface FileViewProvider {
  PsiManager getManager();

  VirtualFile getVirtualFile();

  Language getBaseLanguage();

  Set<Language> getLanguages();

  java.util.List<PsiFile> getAllFiles();

  /** The PSI file of [language], or null. */
  default PsiFile getPsi(Language language) { return getAllFiles().stream().findFirst().orElse(null); }
}
