// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** The value of [key] in this holder, put there by [create] when there is none yet. */
fun <T : Any> UserDataHolder.getOrCreateUserData(key: Key<T>, create: () -> T): T =
  getUserData(key) ?: create().also { putUserData(key, it) }
