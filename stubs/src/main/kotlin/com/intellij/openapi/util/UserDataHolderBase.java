// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** User data kept in a map. */
public class UserDataHolderBase implements UserDataHolder {
  private final Map<Key<?>, Object> data = new ConcurrentHashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)data.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) data.remove(key);
    else data.put(key, value);
  }

  /** Data that is copied with the holder (kept with the other data here). */
  public <T> T getCopyableUserData(Key<T> key) {
    return getUserData(key);
  }

  public <T> void putCopyableUserData(Key<T> key, T value) {
    putUserData(key, value);
  }

  /** Copies this holder's data into another. */
  public void copyUserDataTo(UserDataHolderBase other) {
    other.data.putAll(data);
  }
}
