// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

import java.io.OutputStream;

public final class VfsUtilCore {
  /** Files are written without a byte order mark here, so the stream is kept as it is. */
  public static OutputStream outputStreamAddingBOM(OutputStream stream, VirtualFile file) { return stream; }
}
