// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

/** Visits the files of a tree (VfsUtilCore.visitChildrenRecursively): true goes into a folder's files. */
public abstract class VirtualFileVisitor<T> {
  public static class Option {}

  /**
   * Options are ignored in this stub, unlike the platform's.
   */
  protected VirtualFileVisitor(Option... options) {}

  public boolean visitFile(VirtualFile file) { return true; }
}
