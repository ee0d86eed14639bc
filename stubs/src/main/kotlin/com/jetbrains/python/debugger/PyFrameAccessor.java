// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.debugger.pydev.TableCommandType;
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters;
import org.jetbrains.annotations.Nullable;

/** Access to a running Python frame (debugger or console). */
public interface PyFrameAccessor {
  default @Nullable Project getProject() { return null; }

  @Nullable String execTableCommand(String command, TableCommandType commandType, @Nullable TableCommandParameters tableCommandParameters)
    throws PyDebuggerException;

  default void addFrameListener(PyFrameListener listener) {}
}
