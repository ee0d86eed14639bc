// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

/** A typed key of a data context. */
public final class DataKey<T> {
  private final String name;

  private DataKey(String name) {
    this.name = name;
  }

  public static <T> DataKey<T> create(String name) { return new DataKey<>(name); }

  public String getName() { return name; }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(DataContext dataContext) { return (T)dataContext.getData(name); }

  @Override public String toString() { return name; }
}
