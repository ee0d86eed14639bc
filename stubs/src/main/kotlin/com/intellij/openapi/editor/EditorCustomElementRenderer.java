// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** Paints an inlay; the start prints it instead. */
public interface EditorCustomElementRenderer {
  /**
   * Abstract in the host; here it defaults to 0.
   */
  default int calcWidthInPixels(Inlay<?> inlay) { return 0; }

  default int calcHeightInPixels(Inlay<?> inlay) { return 0; }

  default void paint(Inlay<?> inlay, java.awt.Graphics g, java.awt.Rectangle targetRegion,
                     com.intellij.openapi.editor.markup.TextAttributes textAttributes) {}
}
