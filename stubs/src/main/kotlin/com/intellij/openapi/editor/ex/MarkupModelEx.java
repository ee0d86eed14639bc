// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import java.util.function.Consumer;

/** The highlighters of an editor. */
public interface MarkupModelEx {
  RangeHighlighterEx addRangeHighlighterAndChangeAttributes(TextAttributesKey textAttributesKey, int startOffset, int endOffset, int layer,
                                                            HighlighterTargetArea targetArea, boolean isPersistent,
                                                            Consumer<? super RangeHighlighterEx> changeAttributesAction);

  default com.intellij.openapi.editor.markup.RangeHighlighter addRangeHighlighter(TextAttributesKey textAttributesKey, int startOffset,
                                                                                  int endOffset, int layer, HighlighterTargetArea targetArea) {
    return addRangeHighlighterAndChangeAttributes(textAttributesKey, startOffset, endOffset, layer, targetArea, false, h -> {});
  }

  /** The highlighters kept; a model that keeps none has none. */
  default RangeHighlighterEx[] getAllHighlighters() { return new RangeHighlighterEx[0]; }

  /**
   * This does nothing here; the IDE's model drops the highlighter.
   */
  default void removeHighlighter(com.intellij.openapi.editor.markup.RangeHighlighter highlighter) {}
}
