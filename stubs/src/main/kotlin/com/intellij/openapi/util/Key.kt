// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A typed key of user data. */
open class Key<T>(private val name: String) {
  override fun toString(): String = name

  fun get(holder: UserDataHolder?): T? = holder?.getUserData(this)

  companion object {
    @JvmStatic
    fun <T> create(name: String): Key<T> = Key(name)
  }
}
