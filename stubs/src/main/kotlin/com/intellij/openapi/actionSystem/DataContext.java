// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

/** What an action is invoked on: the editor, the file, the project, by key. */
public interface DataContext {
  DataContext EMPTY_CONTEXT = dataId -> null;

  @Nullable Object getData(String dataId);

  default <T> @Nullable T getData(DataKey<T> key) { return key.getData(this); }
}
