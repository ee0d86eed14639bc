// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.RangeMarker;

/** A range marker with an id. */
public interface RangeMarkerEx extends RangeMarker {
  long getId();
}
