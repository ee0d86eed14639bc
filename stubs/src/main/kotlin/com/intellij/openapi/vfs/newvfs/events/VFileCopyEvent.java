// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** A file was copied; {@link #getFile()} is the original, {@link #getPath()} the copy. */
public class VFileCopyEvent extends VFileEvent {
  private final VirtualFile file;
  private final String newPath;

  public VFileCopyEvent(Object requestor, VirtualFile file, String newPath, boolean isFromRefresh) {
    super(requestor, isFromRefresh);
    this.file = file;
    this.newPath = newPath;
  }

  @Override
  public VirtualFile getFile() { return file; }

  @Override
  public String getPath() { return newPath; }
}
