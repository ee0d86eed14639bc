// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

/** A custom element between an editor's text, painted by its renderer. */
public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable, com.intellij.openapi.util.UserDataHolder {
  T getRenderer();

  int getOffset();
  /** The height of a block inlay: its renderer's component's preferred height when it is one. */
  default int getHeightInPixels() {
    return getRenderer() instanceof java.awt.Component ? ((java.awt.Component)getRenderer()).getPreferredSize().height : 0;
  }
}
