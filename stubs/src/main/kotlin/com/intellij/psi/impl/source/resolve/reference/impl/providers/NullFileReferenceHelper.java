// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;

/** References resolve from the file's folder. */
public class NullFileReferenceHelper extends FileReferenceHelper {
  public static final NullFileReferenceHelper INSTANCE = new NullFileReferenceHelper();

  @Override
  public boolean isMine(Project project, VirtualFile file) { return true; }

  @Override
  public Collection<PsiFileSystemItem> getContexts(Project project, VirtualFile file) {
    Collection<PsiFileSystemItem> result = new ArrayList<>();
    VirtualFile parent = file.getParent();
    PsiDirectory directory = parent == null ? null : PsiManager.getInstance(project).findDirectory(parent);
    if (directory != null) result.add(directory);
    return result;
  }
}
