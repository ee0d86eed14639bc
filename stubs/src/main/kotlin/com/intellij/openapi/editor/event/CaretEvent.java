// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

/** A caret's move. */
public class CaretEvent extends java.util.EventObject {
  private final Caret caret;

  public CaretEvent(Editor editor, Caret caret) {
    super(editor);
    this.caret = caret;
  }

  public Editor getEditor() { return (Editor)getSource(); }

  public Caret getCaret() { return caret; }
}
