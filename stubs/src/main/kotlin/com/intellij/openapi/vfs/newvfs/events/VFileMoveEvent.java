// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** A file was moved from {@link #getOldPath()} to {@link #getPath()}. */
public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile file;
  private final String oldPath;

  public VFileMoveEvent(Object requestor, VirtualFile file, String oldPath) {
    super(requestor, false);
    this.file = file;
    this.oldPath = oldPath;
  }

  @Override
  public VirtualFile getFile() { return file; }

  public String getOldPath() { return oldPath; }
}
