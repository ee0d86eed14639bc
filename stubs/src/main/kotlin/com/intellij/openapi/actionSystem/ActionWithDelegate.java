// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

/** An action that runs another one. */
public interface ActionWithDelegate<T> {
  T getDelegate();
}
