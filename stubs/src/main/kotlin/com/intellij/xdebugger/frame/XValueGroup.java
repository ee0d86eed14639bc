// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;
import org.jetbrains.annotations.Nullable;

/** A named group of values (the locals, the globals). */
public abstract class XValueGroup extends XValueContainer {
  private final String myName;

  protected XValueGroup(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public @Nullable Icon getIcon() {
    return null;
  }

  /** Whether the view opens the group at once. */
  public boolean isAutoExpand() {
    return false;
  }

  public boolean isRestoreExpansion() {
    return false;
  }

  @Override
  public String toString() {
    return myName;
  }
}
