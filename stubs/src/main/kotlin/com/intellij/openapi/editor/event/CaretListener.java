// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

/** Told when a caret of an editor moves. */
public interface CaretListener {
  default void caretPositionChanged(CaretEvent event) {}
}
