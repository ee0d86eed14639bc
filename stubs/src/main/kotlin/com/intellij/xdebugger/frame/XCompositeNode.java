// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

/** A node of the debugger's trees that takes children, in parts; the last part says so. */
public interface XCompositeNode {
  void addChildren(XValueChildrenList children, boolean last);

  default void setErrorMessage(String errorMessage) {}
}
