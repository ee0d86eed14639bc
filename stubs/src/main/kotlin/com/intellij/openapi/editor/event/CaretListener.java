// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

/** Hears the carets of an editor move. */
public interface CaretListener extends java.util.EventListener {
  default void caretPositionChanged(CaretEvent event) {}
}
