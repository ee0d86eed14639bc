// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

/** Mouse presses and releases in an editor. */
public interface EditorMouseListener extends java.util.EventListener {
  default void mousePressed(EditorMouseEvent event) {}

  default void mouseClicked(EditorMouseEvent event) {}

  default void mouseReleased(EditorMouseEvent event) {}

  default void mouseEntered(EditorMouseEvent event) {}

  default void mouseExited(EditorMouseEvent event) {}
}
