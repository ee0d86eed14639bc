// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

import java.util.List;

public interface DocumentEx extends Document {
  void setModificationStamp(long modificationStamp);

  List<RangeMarker> getGuardedBlocks();

  /** Whether the document's listeners are being told of a change just now. */
  default boolean isInEventsHandling() { return false; }
}
