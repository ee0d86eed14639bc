// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

/** Mouse moves and drags in an editor (extension editorFactoryMouseMotionListener); the start moves no mouse. */
public interface EditorMouseMotionListener extends java.util.EventListener {
  default void mouseMoved(EditorMouseEvent event) {}

  default void mouseDragged(EditorMouseEvent event) {}
}
