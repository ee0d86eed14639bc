// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;

public interface PsiFile extends PsiFileSystemItem {
  FileType getFileType();

  FileViewProvider getViewProvider();
}
