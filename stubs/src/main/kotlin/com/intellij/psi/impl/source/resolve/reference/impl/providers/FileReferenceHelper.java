// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collection;

/** Where file references in a file are resolved from. */
public abstract class FileReferenceHelper {
  public abstract boolean isMine(Project project, VirtualFile file);

  public abstract Collection<PsiFileSystemItem> getContexts(Project project, VirtualFile file);
}
