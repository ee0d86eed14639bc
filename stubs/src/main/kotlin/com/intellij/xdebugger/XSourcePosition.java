// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

/** A place in a file where the debugger stops or shows something. */
public interface XSourcePosition {
  int getLine();

  int getOffset();

  VirtualFile getFile();

  Navigatable createNavigatable(Project project);
}
