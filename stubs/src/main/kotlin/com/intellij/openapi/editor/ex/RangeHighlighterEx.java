// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.markup.LineMarkerRenderer;

/** A highlighted range of an editor's text, with what its gutter shows beside it. */
public interface RangeHighlighterEx extends RangeMarkerEx, com.intellij.openapi.editor.markup.RangeHighlighter {
  LineMarkerRenderer getLineMarkerRenderer();

  void setLineMarkerRenderer(LineMarkerRenderer renderer);
}
