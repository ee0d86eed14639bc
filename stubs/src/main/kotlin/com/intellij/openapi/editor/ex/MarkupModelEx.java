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
}
