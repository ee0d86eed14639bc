// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A [UserDataHolder] over a map. */
open class UserDataHolderBase : UserDataHolder {
  private val data = java.util.concurrent.ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = data[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) data.remove(key) else data[key] = value
  }

  fun copyUserDataTo(other: UserDataHolderBase) {
    other.data.putAll(data)
  }
}
