// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.Nullable;

/** A value in the variables view. */
public abstract class XValue extends XValueContainer {
  /** The expression that evaluates to the value, if any. */
  public @Nullable String getEvaluationExpression() {
    return null;
  }

  /** Shows the value in a node of the tree (or a tooltip). */
  public void computePresentation(XValueNode node, XValuePlace place) {}
}
