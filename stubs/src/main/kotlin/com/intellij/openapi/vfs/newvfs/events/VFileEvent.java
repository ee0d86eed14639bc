// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

/** A change of a file. */
public abstract class VFileEvent {
  private final Object requestor;
  private final boolean isFromRefresh;

  protected VFileEvent(Object requestor) {
    this(requestor, false);
  }

  /** An event from a refresh is a change found on disk, made outside the IDE. */
  protected VFileEvent(Object requestor, boolean isFromRefresh) {
    this.requestor = requestor;
    this.isFromRefresh = isFromRefresh;
  }

  public boolean isFromRefresh() { return isFromRefresh; }

  public Object getRequestor() { return requestor; }

  public abstract VirtualFile getFile();

  public String getPath() { return getFile().getPath(); }
}
