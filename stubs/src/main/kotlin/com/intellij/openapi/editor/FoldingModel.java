// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

/** The folded regions of an editor's text. */
public interface FoldingModel {
  /** The collapsed region that holds [offset], if any. */
  @Nullable FoldRegion getCollapsedRegionAtOffset(int offset);
}
