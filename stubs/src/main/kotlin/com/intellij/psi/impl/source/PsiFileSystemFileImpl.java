// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

/** A file of the project view: its PSI, which (as every PSI file of the host) is a file system item. */
public class PsiFileSystemFileImpl extends PsiFileImpl implements PsiFileSystemItem {
  public PsiFileSystemFileImpl(Project project, VirtualFile file) {
    super(project, file);
  }

  @Override
  public String getName() { return getVirtualFile().getName(); }

  @Override
  public String toString() { return "PsiFile:" + getVirtualFile().getPath(); }
}
