// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

/** A custom element between an editor's text, painted by its renderer. */
public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable, com.intellij.openapi.util.UserDataHolder {
  T getRenderer();

  int getOffset();

  /** Whether the inlay stays with the text before its offset when text is inserted there. */
  default boolean isRelatedToPrecedingText() { return false; }

  default Placement getPlacement() { return Placement.INLINE; }

  /** Where the inlay is painted; the stand-in lays out nothing. */
  default java.awt.Rectangle getBounds() { return null; }

  enum Placement { INLINE, ABOVE_LINE, BELOW_LINE, AFTER_LINE_END }
  /** The height of a block inlay: its renderer's component's preferred height when it is one. */
  default int getHeightInPixels() {
    return getRenderer() instanceof java.awt.Component ? ((java.awt.Component)getRenderer()).getPreferredSize().height : 0;
  }
}
