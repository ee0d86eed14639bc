// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

/** A kind of breakpoint on lines of files. */
public abstract class XLineBreakpointType<P extends XBreakpointProperties<?>> extends XBreakpointType<XLineBreakpoint<P>, P> {
  protected XLineBreakpointType(String id, String title) {
    super(id, title);
  }

  /** Whether a breakpoint of this kind may stand on the line (from 0). */
  public boolean canPutAt(VirtualFile file, int line, Project project) {
    return false;
  }

  public abstract @Nullable P createBreakpointProperties(VirtualFile file, int line);
}
