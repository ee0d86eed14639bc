// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;

/** A file system, known by the protocol of its URLs. */
public abstract class VirtualFileSystem {
  public abstract String getProtocol();

  /** The file's path on disk, for a file system over the disk. */
  public java.nio.file.Path getNioPath(VirtualFile file) { return file.toNioPath(); }

  public abstract @Nullable VirtualFile findFileByPath(String path);

  public abstract void refresh(boolean asynchronous);

  public abstract @Nullable VirtualFile refreshAndFindFileByPath(String path);

  public abstract void addVirtualFileListener(VirtualFileListener listener);

  public abstract void removeVirtualFileListener(VirtualFileListener listener);

  public abstract boolean isReadOnly();

  protected abstract void deleteFile(Object requestor, VirtualFile vFile) throws IOException;

  protected abstract void moveFile(Object requestor, VirtualFile vFile, VirtualFile newParent) throws IOException;

  protected abstract void renameFile(Object requestor, VirtualFile vFile, String newName) throws IOException;

  protected abstract VirtualFile createChildFile(Object requestor, VirtualFile vDir, String fileName) throws IOException;

  protected abstract VirtualFile createChildDirectory(Object requestor, VirtualFile vDir, String dirName) throws IOException;

  protected abstract VirtualFile copyFile(Object requestor, VirtualFile virtualFile, VirtualFile newParent, String copyName) throws IOException;
}
