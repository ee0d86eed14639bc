// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.RangeMarker;

/** A highlighted range of an editor's text, with what its gutter shows beside it. */
public interface RangeHighlighter extends RangeMarker {
  LineMarkerRenderer getLineMarkerRenderer();

  void setLineMarkerRenderer(LineMarkerRenderer renderer);
}
