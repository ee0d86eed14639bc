// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.jetbrains.python.debugger.pydev.ProcessDebugger;
import com.jetbrains.python.debugger.pydev.TableCommandType;
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** Access to a running Python frame (debugger or console). */
public interface PyFrameAccessor {
  default @Nullable Project getProject() { return null; }

  /**
   * In this stub, evaluation fails by default. loadFrame, loadVariable and changeVariable give
   * null or do nothing unless an accessor overrides them. The real interface leaves each of these
   * methods to the accessor.
   */
  default PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) throws PyDebuggerException {
    throw new PyDebuggerException("Evaluation is not supported here");
  }

  default @Nullable XValueChildrenList loadFrame(@Nullable XStackFrame frame) throws PyDebuggerException { return null; }

  default @Nullable XValueChildrenList loadSpecialVariables(ProcessDebugger.GROUP_TYPE groupType) throws PyDebuggerException { return null; }

  default @Nullable XValueChildrenList loadVariable(PyDebugValue variable) throws PyDebuggerException { return null; }

  default @Nullable XValueChildrenList loadVariableDefaultView(PyDebugValue variable) throws PyDebuggerException { return loadVariable(variable); }

  default void changeVariable(PyDebugValue variable, String expression) throws PyDebuggerException {}

  default @Nullable PyReferrersLoader getReferrersLoader() { return null; }

  @Nullable String execTableCommand(String command, TableCommandType commandType, @Nullable TableCommandParameters tableCommandParameters)
    throws PyDebuggerException;

  default @Nullable String execImageCommand(String command) throws PyDebuggerException { return null; }

  default @Nullable ArrayChunk getArrayItems(PyDebugValue variable, int rowOffset, int colOffset, int rows, int cols, String format)
    throws PyDebuggerException { return null; }

  default void showNumericContainer(PyDebugValue value) {}

  default void loadAsyncVariablesValues(@Nullable XStackFrame frame, List<PyAsyncValue<String>> pyAsyncValues) {}

  default boolean isSimplifiedView() { return false; }

  default @Nullable XSourcePosition getSourcePositionForName(@Nullable String name, @Nullable String parentType) { return null; }

  default @Nullable XSourcePosition getSourcePositionForType(@Nullable String type) { return null; }

  default @Nullable XDebuggerTreeNodeHyperlink getUserTypeRenderersLink(String typeRendererId) { return null; }

  default void addFrameListener(PyFrameListener listener) {}

  /** A value whose full text is loaded later, and what to call with it. */
  final class PyAsyncValue<T> {
    private final PyDebugValue myDebugValue;
    private final PyDebugCallback<T> myCallback;

    public PyAsyncValue(PyDebugValue debugValue, PyDebugCallback<T> callback) {
      myDebugValue = debugValue;
      myCallback = callback;
    }

    public PyDebugValue getDebugValue() { return myDebugValue; }

    public PyDebugCallback<T> getCallback() { return myCallback; }
  }
}
