// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors;

/** The colour keys of the editor itself. */
public interface EditorColors {
  ColorKey CARET_ROW_COLOR = ColorKey.createColorKey("CARET_ROW_COLOR");
  ColorKey RIGHT_MARGIN_COLOR = ColorKey.createColorKey("RIGHT_MARGIN_COLOR");
}
