// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

/** A colour scheme of the editor. */
public interface EditorColorsScheme {
  String getName();

  Color getDefaultBackground();

  Color getDefaultForeground();

  /** The colour of [key], or null when the scheme has none. */
  default Color getColor(ColorKey key) { return null; }

  default void setColor(ColorKey key, Color color) {}
}
