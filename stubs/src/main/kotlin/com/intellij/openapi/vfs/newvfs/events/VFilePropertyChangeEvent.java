// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** A property of a file changed; a rename changes its name, from {@link #getOldPath()}. */
public class VFilePropertyChangeEvent extends VFileEvent {
  private final VirtualFile file;
  private final String oldPath;
  private final boolean rename;

  public VFilePropertyChangeEvent(Object requestor, VirtualFile file, String oldPath, boolean rename) {
    super(requestor, false);
    this.file = file;
    this.oldPath = oldPath;
    this.rename = rename;
  }

  @Override
  public VirtualFile getFile() { return file; }

  public String getOldPath() { return oldPath; }

  public boolean isRename() { return rename; }
}
