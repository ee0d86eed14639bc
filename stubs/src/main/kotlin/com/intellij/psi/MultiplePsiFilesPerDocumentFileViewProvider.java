// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The PSI files of a file in several languages over one text: one a language, made once by {@link #createFile}. */
public abstract class MultiplePsiFilesPerDocumentFileViewProvider implements FileViewProvider {
  private final PsiManager manager;
  private final VirtualFile file;
  private final Map<Language, PsiFile> roots = new LinkedHashMap<>();

  /**
   * The flag is dropped, so isEventSystemEnabled stays true; the IDE's provider returns the flag
   * it was given.
   */
  protected MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    this.manager = manager;
    this.file = file;
  }

  @Override public PsiManager getManager() { return manager; }
  @Override public VirtualFile getVirtualFile() { return file; }

  protected abstract PsiFile createFile(Language lang);

  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile fileCopy);

  @Override
  public synchronized List<PsiFile> getAllFiles() {
    List<PsiFile> files = new ArrayList<>();
    for (Language language : getLanguages()) {
      PsiFile psi = roots.computeIfAbsent(language, this::createFile);
      if (psi != null) files.add(psi);
    }
    return files;
  }
}
