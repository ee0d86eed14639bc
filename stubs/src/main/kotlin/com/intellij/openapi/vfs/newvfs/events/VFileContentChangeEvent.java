// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** The contents of a file changed. */
public class VFileContentChangeEvent extends VFileEvent {
  private final VirtualFile file;
  private final long oldModificationStamp;
  private final long newModificationStamp;

  public VFileContentChangeEvent(Object requestor, VirtualFile file, long oldModificationStamp, long newModificationStamp) {
    this(requestor, file, oldModificationStamp, newModificationStamp, false);
  }

  public VFileContentChangeEvent(Object requestor, VirtualFile file, long oldModificationStamp, long newModificationStamp, boolean isFromRefresh) {
    super(requestor, isFromRefresh);
    this.file = file;
    this.oldModificationStamp = oldModificationStamp;
    this.newModificationStamp = newModificationStamp;
  }

  @Override
  public VirtualFile getFile() { return file; }

  public long getOldModificationStamp() { return oldModificationStamp; }

  public long getModificationStamp() { return newModificationStamp; }

  @Override
  public String toString() { return "VfsEvent[update: " + file + "]"; }
}
