// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

public interface RangeMarker extends UserDataHolder {
  int getStartOffset();

  int getEndOffset();

  boolean isValid();

  /** Whether text typed at the marker's start or end falls inside it (a stand-in marker does not move). */
  default boolean isGreedyToLeft() { return false; }

  default void setGreedyToLeft(boolean greedy) {}

  default boolean isGreedyToRight() { return false; }

  default void setGreedyToRight(boolean greedy) {}
}
