// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Editor;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Paints a highlighter's mark in the gutter. */
public interface LineMarkerRenderer {
  void paint(Editor editor, Graphics g, Rectangle r);
}
