// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;
import org.jetbrains.annotations.Nullable;

/** A node of the variables tree that shows a value. */
public interface XValueNode {
  void setPresentation(@Nullable Icon icon, @Nullable String type, String value, boolean hasChildren);
}
