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

  /** The colours of [key]: none unless the scheme sets them. */
  default com.intellij.openapi.editor.markup.TextAttributes getAttributes(TextAttributesKey key) { return new com.intellij.openapi.editor.markup.TextAttributes(); }

  /**
   * This is ignored by default here, while a real scheme stores the colour.
   */
  default void setColor(ColorKey key, Color color) {}

  /** The editor font: 13 points, monospaced. */
  default float getEditorFontSize2D() { return 13f; }

  default java.awt.Font getFont(EditorFontType key) { return new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 13); }
}
