// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** Fold regions that fold and unfold together. */
public final class FoldingGroup {
  private final String debugName;

  private FoldingGroup(String debugName) { this.debugName = debugName; }

  public static FoldingGroup newGroup(String debugName) { return new FoldingGroup(debugName); }

  @Override public String toString() { return debugName; }
}
