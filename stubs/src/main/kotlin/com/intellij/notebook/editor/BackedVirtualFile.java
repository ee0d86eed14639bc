// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notebook.editor;

import com.intellij.openapi.vfs.VirtualFile;

/** A virtual file that shows another one, its origin, in another form. */
public interface BackedVirtualFile {
  VirtualFile getOriginFile();

  /** The origin of a backed file, else the file itself. */
  static VirtualFile getOriginFileIfBacked(VirtualFile file) {
    return file instanceof BackedVirtualFile ? ((BackedVirtualFile)file).getOriginFile() : file;
  }
}
