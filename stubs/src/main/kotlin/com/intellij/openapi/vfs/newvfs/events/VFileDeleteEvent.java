// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** A file was deleted. */
public class VFileDeleteEvent extends VFileEvent {
  private final VirtualFile file;

  public VFileDeleteEvent(Object requestor, VirtualFile file, boolean isFromRefresh) {
    super(requestor, isFromRefresh);
    this.file = file;
  }

  @Override
  public VirtualFile getFile() { return file; }
}
