// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

/** A custom element between an editor's text, painted by its renderer. */
public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable, com.intellij.openapi.util.UserDataHolder {
  T getRenderer();

  int getOffset();

  /** Where the inlay is in the editor's content component: the stand-in lays nothing out. */
  default java.awt.Rectangle getBounds() { return null; }

  default boolean isRelatedToPrecedingText() { return false; }

  /** Tells the editor that the renderer's size changed: the stand-in lays nothing out. */
  default void update() {}

  /** The editor of the inlay: the stand-in's inlays do not know it. */
  default Editor getEditor() { return null; }

  default Placement getPlacement() { return Placement.INLINE; }

  enum Placement { INLINE, ABOVE_LINE, BELOW_LINE, AFTER_LINE_END }
  /** The height of a block inlay: its renderer's component's preferred height when it is one. */
  default int getHeightInPixels() {
    // Ignores the renderer's calcHeightInPixels, which sets the height in the host.
    return getRenderer() instanceof java.awt.Component ? ((java.awt.Component)getRenderer()).getPreferredSize().height : 0;
  }
}
