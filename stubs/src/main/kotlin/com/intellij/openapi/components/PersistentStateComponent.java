// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components;

/** Settings that the host saves between runs: the stand-in keeps them in memory. */
public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);

  /** Called instead of [loadState] when nothing was stored. */
  default void noStateLoaded() {}
}
