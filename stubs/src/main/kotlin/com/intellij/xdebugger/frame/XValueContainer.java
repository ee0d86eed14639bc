// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

/** Something with children in the debugger's trees: a frame, a value, a group. */
public abstract class XValueContainer {
  /** Hands the children to the node; none by default. */
  public void computeChildren(XCompositeNode node) {
    node.addChildren(XValueChildrenList.EMPTY, true);
  }
}
