// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.Nullable;

/** A project opened from a folder. Its services are made on first use. */
public interface Project extends UserDataHolder {
  String getName();

  @Nullable String getBasePath();

  default boolean isDisposed() { return false; }

  default boolean isOpen() { return true; }

  default boolean isInitialized() { return true; }

  <T> T getService(Class<T> serviceClass);
}
