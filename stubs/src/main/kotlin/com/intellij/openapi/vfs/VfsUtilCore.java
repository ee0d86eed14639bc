// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

import java.io.OutputStream;

public final class VfsUtilCore {
  /** Files are written without a byte order mark here, so the stream is kept as it is. */
  public static OutputStream outputStreamAddingBOM(OutputStream stream, VirtualFile file) { return stream; }

  /** Visits the file and, as long as the visitor says so, the files under it. */
  public static void visitChildrenRecursively(VirtualFile file, VirtualFileVisitor<?> visitor) {
    if (visitor.visitFile(file) && file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) visitChildrenRecursively(child, visitor);
    }
  }

  /** Whether [ancestor] holds [file] (or is it, unless [strict]), by their paths. */
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    String a = ancestor.getPath(), f = file.getPath();
    if (f.equals(a)) return !strict;
    return f.startsWith(a.endsWith("/") ? a : a + "/");
  }

  /** The path of [file] relative to [ancestor], with '/' separators; null when [ancestor] does not hold it. */
  public static String getRelativeLocation(VirtualFile file, VirtualFile ancestor) {
    if (!isAncestor(ancestor, file, false)) return null;
    String a = ancestor.getPath();
    return file.getPath().equals(a) ? "" : file.getPath().substring(a.endsWith("/") ? a.length() : a.length() + 1);
  }
}
