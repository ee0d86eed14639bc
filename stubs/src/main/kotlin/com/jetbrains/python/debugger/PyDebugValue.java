// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger;

import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** A value of the Python debugger's variables view: its name, type, value and the frame it belongs to. */
public class PyDebugValue extends XNamedValue {
  private final @Nullable String myType;
  private final @Nullable String myTypeQualifier;
  private final @Nullable String myValue;
  private final boolean myContainer;
  private final @Nullable String myShape;
  private PyFrameAccessor myFrameAccessor;
  private @Nullable PyDebugValue myParent;
  private int myOffset;
  private final List<XValueNode> myValueNodes = new ArrayList<>();

  /**
   * The returned-value, IPython-hidden, eval-error and renderer-id arguments are dropped in this
   * stub; the IDE's class keeps them for its own getters.
   */
  public PyDebugValue(String name, @Nullable String type, @Nullable String typeQualifier, @Nullable String value,
                      boolean container, @Nullable String shape, boolean isReturnedVal, boolean isIPythonHidden, boolean errorOnEval,
                      @Nullable String typeRendererId, PyFrameAccessor frameAccessor) {
    super(name);
    myType = type;
    myTypeQualifier = typeQualifier;
    myValue = value;
    myContainer = container;
    myShape = shape;
    myFrameAccessor = frameAccessor;
  }

  public PyDebugValue(String name, @Nullable String type, @Nullable String typeQualifier, @Nullable String value, PyFrameAccessor frameAccessor) {
    this(name, type, typeQualifier, value, false, null, false, false, false, null, frameAccessor);
  }

  public @Nullable String getType() { return myType; }

  public @Nullable String getTypeQualifier() { return myTypeQualifier; }

  /** The type with its module, as `builtins.list`. */
  public @Nullable String getQualifiedType() {
    if (myType == null) return null;
    return myTypeQualifier == null || myTypeQualifier.isEmpty() ? myType : myTypeQualifier + "." + myType;
  }

  public @Nullable String getValue() { return myValue; }

  public boolean isContainer() { return myContainer; }

  public @Nullable String getShape() { return myShape; }

  public String getVisibleName() { return myName; }

  public PyFrameAccessor getFrameAccessor() { return myFrameAccessor; }

  public void setFrameAccessor(PyFrameAccessor frameAccessor) { myFrameAccessor = frameAccessor; }

  public @Nullable PyDebugValue getParent() { return myParent; }

  public void setParent(@Nullable PyDebugValue parent) { myParent = parent; }

  public int getOffset() { return myOffset; }

  public void setOffset(int offset) { myOffset = offset; }

  /** The tree nodes that show this value. */
  public List<XValueNode> getValueNodes() { return myValueNodes; }

  /** The name by which the debugger finds the value: its parent's, a tab, its own. */
  public String getFullName() {
    return myParent == null ? myName : myParent.getFullName() + "\t" + myName;
  }

  /** Asks the frame for the values of the list that are loaded later; the stand-in loads them all at once. */
  public static void getAsyncValues(@Nullable Object frame, PyFrameAccessor frameAccessor, XValueChildrenList childrenList) {}

  /** Shows the value's type and value in the node, which keeps showing it (see {@link #getValueNodes()}). */
  @Override
  public void computePresentation(XValueNode node, com.intellij.xdebugger.frame.XValuePlace place) {
    myValueNodes.add(node);
    node.setPresentation(null, myType, myValue == null ? "" : myValue, myContainer);
  }

  /** A container's children, from its frame. */
  @Override
  public void computeChildren(XCompositeNode node) {
    if (!myContainer) {
      super.computeChildren(node);
      return;
    }
    try {
      XValueChildrenList children = myFrameAccessor.loadVariable(this);
      node.addChildren(children == null ? XValueChildrenList.EMPTY : children, true);
    }
    catch (PyDebuggerException e) {
      node.setErrorMessage(e.getMessage());
    }
  }

  @Override
  public String getEvaluationExpression() {
    return getFullName().replace('\t', '.');
  }

  /** As the variables view shows it: `name = {type} value`. */
  @Override
  public String toString() {
    return myName + " = " + (myType == null ? "" : "{" + myType + "} ") + myValue;
  }
}
