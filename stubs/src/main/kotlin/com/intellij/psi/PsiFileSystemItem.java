// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiElement {
  String getName();

  VirtualFile getVirtualFile();
}
