// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** Holds values under typed keys. */
interface UserDataHolder {
  fun <T> getUserData(key: Key<T>): T?
  fun <T> putUserData(key: Key<T>, value: T?)
}
