// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

/** A row of buttons for the actions of a group. */
public interface ActionToolbar {
  JComponent getComponent();

  JComponent getTargetComponent();

  void setTargetComponent(JComponent component);

  int NOWRAP_LAYOUT_POLICY = 0;

  java.awt.Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new java.awt.Dimension(22, 22);

  default int getLayoutPolicy() { return NOWRAP_LAYOUT_POLICY; }

  /**
   * Ignored in this stub, so the layout policy always stays NOWRAP.
   */
  default void setLayoutPolicy(int layoutPolicy) { }
}
