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

  /** Whether changes of the PSI tell the PSI listeners; the stand-in's providers do. */
  default boolean isEventSystemEnabled() { return true; }

  default PsiFile getPsi(Language target) {
    for (PsiFile file : getAllFiles()) if (file.getLanguage() == target) return file;
    return null;
  }
}
