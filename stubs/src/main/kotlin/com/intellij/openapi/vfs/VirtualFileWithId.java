// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
