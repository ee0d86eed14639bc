// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.Nullable;

public interface UserDataHolder {
  <T> @Nullable T getUserData(Key<T> key);

  <T> void putUserData(Key<T> key, @Nullable T value);
}
