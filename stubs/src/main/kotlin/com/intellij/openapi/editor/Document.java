// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

/** A text being edited, with lines and change listeners. */
public interface Document extends UserDataHolder {
  default String getText() { return getCharsSequence().toString(); }

  default String getText(TextRange range) { return getCharsSequence().subSequence(range.getStartOffset(), range.getEndOffset()).toString(); }

  CharSequence getCharsSequence();

  default CharSequence getImmutableCharSequence() { return getText(); }

  default int getTextLength() { return getCharsSequence().length(); }

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  void insertString(int offset, CharSequence s);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, CharSequence s);

  void setText(CharSequence text);

  /** A marker of a range of the text (it does not follow later changes). */
  default RangeMarker createRangeMarker(int startOffset, int endOffset) { return new FixedRangeMarker(startOffset, endOffset); }

  /** A range of a document's text as it was when marked. */
  final class FixedRangeMarker extends com.intellij.openapi.util.UserDataHolderBase implements RangeMarker {
    private final int start;
    private final int end;

    FixedRangeMarker(int start, int end) {
      this.start = start;
      this.end = end;
    }

    @Override public int getStartOffset() { return start; }
    @Override public int getEndOffset() { return end; }
    /**
     * Always true here; the host's markers turn invalid once their text is deleted.
     */
    @Override public boolean isValid() { return true; }
  }

  long getModificationStamp();

  boolean isWritable();

  /**
   * Ignored here; in the host it makes isWritable() return false.
   */
  default void setReadOnly(boolean isReadOnly) {}

  void addDocumentListener(DocumentListener listener);

  void addDocumentListener(DocumentListener listener, Disposable parentDisposable);

  void removeDocumentListener(DocumentListener listener);

  RangeMarker createGuardedBlock(int startOffset, int endOffset);

  void removeGuardedBlock(RangeMarker block);
}
