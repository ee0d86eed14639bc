// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** A document over a string builder; lines end with \n. Each change raises the modification stamp. */
public class DocumentImpl extends UserDataHolderBase implements DocumentEx {
  private static final AtomicLong stamps = new AtomicLong(System.currentTimeMillis());
  private final StringBuilder text;
  private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
  private final List<RangeMarker> guardedBlocks = new ArrayList<>();
  private long modificationStamp = stamps.incrementAndGet();

  public DocumentImpl(CharSequence text) {
    this.text = new StringBuilder(text);
  }

  @Override public CharSequence getCharsSequence() { return text; }
  @Override public String getText() { return text.toString(); }

  @Override
  public int getLineCount() {
    if (text.length() == 0) return 0;
    int count = 1;
    for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') count++;
    return count;
  }

  @Override
  public int getLineNumber(int offset) {
    int line = 0;
    // Offsets past the end count as the last line here. The platform's document throws
    // IndexOutOfBoundsException for an offset outside 0 to its length.
    for (int i = 0; i < offset && i < text.length(); i++) if (text.charAt(i) == '\n') line++;
    return line;
  }

  @Override
  public int getLineStartOffset(int line) {
    if (line == 0) return 0;
    int seen = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n' && ++seen == line) return i + 1;
    }
    throw new IndexOutOfBoundsException("Wrong line: " + line + ". Available lines count: " + getLineCount());
  }

  @Override
  public int getLineEndOffset(int line) {
    int start = getLineStartOffset(line);
    int end = text.indexOf("\n", start);
    return end < 0 ? text.length() : end;
  }

  @Override public void insertString(int offset, CharSequence s) { change(offset, offset, s, false); }
  @Override public void deleteString(int startOffset, int endOffset) { change(startOffset, endOffset, "", false); }
  @Override public void replaceString(int startOffset, int endOffset, CharSequence s) { change(startOffset, endOffset, s, false); }
  @Override public void setText(CharSequence s) { change(0, text.length(), s, true); }

  /**
   * Neither isWritable nor the guarded blocks are checked, so a read-only document still changes
   * here. The platform's document throws ReadOnlyModificationException for a read-only document
   * and refuses edits inside guarded blocks.
   */
  private void change(int start, int end, CharSequence s, boolean whole) {
    DocumentEvent event = new DocumentEvent(this, start, text.substring(start, end), s.toString(), whole);
    for (DocumentListener listener : listeners) listener.beforeDocumentChange(event);
    text.replace(start, end, s.toString());
    modificationStamp = stamps.incrementAndGet();
    for (DocumentListener listener : listeners) listener.documentChanged(event);
  }

  @Override public long getModificationStamp() { return modificationStamp; }
  @Override public void setModificationStamp(long modificationStamp) { this.modificationStamp = modificationStamp; }
  private boolean readOnly;
  @Override public boolean isWritable() { return !readOnly; }
  @Override public void setReadOnly(boolean isReadOnly) { readOnly = isReadOnly; }
  @Override public void addDocumentListener(DocumentListener listener) { listeners.add(listener); }

  @Override
  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  @Override public void removeDocumentListener(DocumentListener listener) { listeners.remove(listener); }
  @Override public List<RangeMarker> getGuardedBlocks() { return guardedBlocks; }

  @Override
  public RangeMarker createGuardedBlock(int startOffset, int endOffset) {
    RangeMarker block = new RangeMarkerImpl(startOffset, endOffset);
    guardedBlocks.add(block);
    return block;
  }

  @Override public void removeGuardedBlock(RangeMarker block) { guardedBlocks.remove(block); }

  /**
   * The offsets stay fixed and isValid is always true here. The platform's range markers move with
   * edits around them.
   */
  private static final class RangeMarkerImpl extends UserDataHolderBase implements RangeMarker {
    private final int start;
    private final int end;

    RangeMarkerImpl(int start, int end) {
      this.start = start;
      this.end = end;
    }

    @Override public int getStartOffset() { return start; }
    @Override public int getEndOffset() { return end; }
    @Override public boolean isValid() { return true; }
    @Override public String toString() { return "RangeMarker(" + start + "," + end + ")"; }
  }
}
